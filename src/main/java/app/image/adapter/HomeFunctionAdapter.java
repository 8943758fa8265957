/*
 * Binds HomeFunctionBean items into rows of layout dp, loading the bean's bg resource into the sp
 * image and setting the title and des text.
 */
package app.image.adapter;

import app.scanner.util.ImageDocumentUtils;

import android.widget.ImageView;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.HomeFunctionBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilaria.cam.scanner.light.R;

import java.util.List;

public class HomeFunctionAdapter extends BaseQuickAdapter {
    public HomeFunctionAdapter(List<HomeFunctionBean> list) {
        super(R.layout.dp, list);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Each item is cast, so the list passed in must contain only HomeFunctionBean values.
        HomeFunctionBean bean = (HomeFunctionBean) item;
        ImageView img = helper.getView(R.id.sp);
        ImageDocumentUtils.loadResourceImage(bean.bg, img);
        helper.setText(cn.smssdk.gui.R.id.tv_title, bean.title);
        helper.setText(R.id.a87, bean.des);
    }
}
