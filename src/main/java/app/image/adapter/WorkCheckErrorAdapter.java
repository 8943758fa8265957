/*
 * Single-selection list of error names. The row whose adapter position equals selectedPosition
 * gets background b8, and every other row gets b7.
 */
package app.image.adapter;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckErrorBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prilaria.cam.scanner.light.R;

import java.util.List;

public class WorkCheckErrorAdapter extends BaseQuickAdapter {
    /**
     * Starts at 0, so the first row shows as selected. Rows show a new value only after they are
     * rebound.
     */
    public int selectedPosition;

    public WorkCheckErrorAdapter(List<WorkCheckErrorBean> data) {
        super(R.layout.e_, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        WorkCheckErrorBean workCheckErrorBean = (WorkCheckErrorBean) o;
        helper.setText(cn.smssdk.gui.R.id.tv_name,workCheckErrorBean.name);
        int resId;
        // The comparison uses the live adapter position, so every row whose position does not
        // match gets the unselected background.
        if (selectedPosition==helper.getAdapterPosition()){
            resId= R.drawable.b8;
        }else{
            resId=R.drawable.b7;
        }
        helper.setBackgroundResource(cn.smssdk.gui.R.id.tv_name,resId);
    }

}
