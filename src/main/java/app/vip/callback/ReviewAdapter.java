/*
 * Binds review entries to rows of the item_vip_comment layout: each SettingsBean.ReviewDescBean
 * fills the name, time, message and type texts, and Glide loads its headUrl into the avatar image.
 */
package app.vip.callback;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.me.maccount.R;
import com.me.maccount.SettingsBean;

import java.util.List;

public class ReviewAdapter extends BaseQuickAdapter<SettingsBean.ReviewDescBean,BaseViewHolder> {
    public ReviewAdapter( List<SettingsBean.ReviewDescBean> reviews){
        super(R.layout.item_vip_comment,reviews);
    }
    @Override
    public void convert(BaseViewHolder helper, SettingsBean.ReviewDescBean item) {
        ImageView headView =helper.getView(R.id.image_user_face);
        helper.setText(R.id.text_user_name,item.name);
        helper.setText(R.id.text_time,item.time);
        helper.setText(R.id.text_text,item.msg);
        helper.setText(R.id.text_user_type,item.type);
        // Glide loads off the main thread, and calling into() on a reused row's image view
        // replaces that view's earlier request.
        Glide.with(getContext()).load(item.headUrl).into(headView);
    }

}
