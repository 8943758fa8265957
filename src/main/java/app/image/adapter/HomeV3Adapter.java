/*
 * Binds HomeV3Bean items into rows of layout dq, showing each bean's title and loading its res
 * image into the ta view.
 */
package app.image.adapter;

import app.scanner.util.ImageDocumentUtils;

import android.widget.ImageView;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.HomeV3Bean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilaria.cam.scanner.light.R;

import java.util.List;

public class HomeV3Adapter extends BaseQuickAdapter {
    public HomeV3Adapter(List<HomeV3Bean> list) {
        super(R.layout.dq, list);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Items are cast, so the constructor's list must hold only HomeV3Bean values.
        HomeV3Bean bean = (HomeV3Bean) item;
        helper.setText(cn.smssdk.gui.R.id.tv_title, bean.title);
        ImageView img = helper.getView(R.id.ta);
        ImageDocumentUtils.loadResourceImage(bean.res, img);
    }
}
