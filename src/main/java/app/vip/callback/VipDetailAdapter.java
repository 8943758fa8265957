/*
 * Renders one row per SettingsBean.VipDescBean comparing what VIP and non-VIP users get for a
 * feature. Each side's description string picks how it is shown: "0" and "1" each select a fixed
 * icon, and any other value is shown as text in place of the icon area. Rows alternate between
 * white and vip_detail_bg backgrounds by adapter position.
 */
package app.vip.callback;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.me.maccount.R;
import com.me.maccount.SettingsBean;

import java.util.List;

public class VipDetailAdapter extends BaseQuickAdapter<SettingsBean.VipDescBean,BaseViewHolder> {
    public VipDetailAdapter(List<SettingsBean.VipDescBean> datas){
        super(R.layout.item_vip_detail,datas);
    }
    @Override
    public void convert(BaseViewHolder helper, SettingsBean.VipDescBean item) {
        helper.setText(R.id.tv_title,item.name);

        String vip_desc=item.vip_desc;
        String not_vip_Desc=item.not_vip_Desc;
        // Even positions are white and odd ones tinted; for example, positions 0, 2 and 4 are
        // white and 1 and 3 use vip_detail_bg.
        helper.setBackgroundColor(R.id.ll_item,helper.getAdapterPosition()%2 == 0 ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.vip_detail_bg));

        /*************VIP测显示******************/
        helper.setGone(R.id.tv_vip,true);
        // Both visibilities are reset before each branch because rows are recycled: a row that
        // last showed text must switch back to the icon when its new value is "0" or "1".
        helper.setGone(R.id.ll_vip,false);
        // vip_desc and not_vip_Desc must be non-null, since equals is called on them directly.
        if(vip_desc.equals("0")){
            Drawable drawable=getContext().getDrawable(R.drawable.ic_vip_detail_2);
            helper.setImageDrawable(R.id.iv_vip,drawable);
        }else if(vip_desc.equals("1")){
            Drawable drawable=getContext().getDrawable(R.drawable.ic_vip_detail_1);
            helper.setImageDrawable(R.id.iv_vip,drawable);
        }else {
            helper.setText(R.id.tv_vip,vip_desc);
            helper.setGone(R.id.tv_vip,false);
            helper.setGone(R.id.ll_vip,true);
        }

        /***********非VIP测显示**************/
        helper.setGone(R.id.tv_general,true);
        helper.setGone(R.id.ll_general,false);
        if(not_vip_Desc.equals("0")){
            Drawable drawable=getContext().getDrawable(R.drawable.ic_vip_detail_2);
            helper.setImageDrawable(R.id.iv_general,drawable);
        }else if(not_vip_Desc.equals("1")){
            Drawable drawable=getContext().getDrawable(R.drawable.ic_vip_detail_1);
            helper.setImageDrawable(R.id.iv_general,drawable);
        }else{
            helper.setText(R.id.tv_general,not_vip_Desc);
            helper.setGone(R.id.tv_general,false);
            helper.setGone(R.id.ll_general,true);
        }
    }

}
