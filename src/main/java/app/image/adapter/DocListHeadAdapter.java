/*
 * Binds DocListHeadBean items into rows of layout dn through BaseQuickAdapter, setting each row's
 * title text and loading the bean's res image into the ta view.
 */
package app.image.adapter;

import app.scanner.util.ImageDocumentUtils;

import android.widget.ImageView;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.DocListHeadBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilaria.cam.scanner.light.R;

import java.util.List;

public class DocListHeadAdapter extends BaseQuickAdapter {
    public DocListHeadAdapter(List<DocListHeadBean> list) {
        super(R.layout.dn, list);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Each item is cast here, so the list given to the constructor must hold only
        // DocListHeadBean values.
        DocListHeadBean bean = (DocListHeadBean) item;
        helper.setText(cn.smssdk.gui.R.id.tv_title, bean.title);
        ImageView img = helper.getView(R.id.ta);
        ImageDocumentUtils.loadResourceImage(bean.res, img);
    }
}
