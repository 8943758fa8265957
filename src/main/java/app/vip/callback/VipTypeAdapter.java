/*
 * Lays out the VIP plan options as fixed-width cards, one per SettingsBean.VipTypesBean, showing
 * name, price and memo. selectedPosition, starting at 0, marks the highlighted card: it gets the
 * shap_vip_type2 background, a bg_memo memo badge with white text and a main_font_color title,
 * while the others use the default background and skin colors. Because styling happens only in
 * convert, a change to selectedPosition shows only after the adapter rebinds its rows.
 */
package app.vip.callback;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.me.maccount.R;
import com.me.maccount.SettingsBean;

import java.util.List;

import app.scanner.util.SkinHelper;

public class VipTypeAdapter extends BaseQuickAdapter<SettingsBean.VipTypesBean, BaseViewHolder> {
    public int selectedPosition = 0;
    public Context context;
    /**
     * Read once from the default display in the constructor, so later size changes are not
     * reflected.
     */
    public final int screenWidth;

    public VipTypeAdapter(Context context, List<SettingsBean.VipTypesBean> datas) {
        super(R.layout.item_vip, datas);
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    @Override
    public void convert(BaseViewHolder helper, SettingsBean.VipTypesBean item) {
        helper.setText(R.id.name_1, item.name);
        helper.setText(R.id.price_1, item.price);
        helper.setText(R.id.subtitle_1, item.memo);

        View btnTypeGroup = helper.getView(R.id.btn_type_1);
        TextView subtitle1 = helper.getView(R.id.subtitle_1);
        // tv_zui is shown only on the first card, at position 0.
        helper.setGone(R.id.tv_zui, helper.getAdapterPosition() != 0);

        ViewGroup.LayoutParams params = btnTypeGroup.getLayoutParams();
        // 计算出宽度
        params.width = screenWidth / 3 - (int) (context.getResources().getDisplayMetrics().density * 20 + 0.5f);

        btnTypeGroup.setBackgroundResource(selectedPosition == helper.getAdapterPosition() ? R.drawable.shap_vip_type2 : R.drawable.shape_vip_type);

        TextView tvTitle = helper.getView(R.id.name_1);
        if (selectedPosition == helper.getAdapterPosition()) {
            subtitle1.setBackgroundResource(R.drawable.bg_memo);
            subtitle1.setTextColor(getContext().getResources().getColor(R.color.white));
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.main_font_color));
        } else {
            subtitle1.setBackgroundColor(context.getResources().getColor(R.color.translucent));
            subtitle1.setTextColor(SkinHelper.getSkinColor(getContext(), "color_second_text"));
            tvTitle.setTextColor(SkinHelper.getSkinColor(getContext(), "color_main_text"));
        }
    }

}
