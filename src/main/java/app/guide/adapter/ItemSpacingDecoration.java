/*
 * Spaces list items by setting margins on each child's own layout params instead of returning
 * offsets, which stay zero. Interior items get 10dp left and right. The first and last items get
 * edgeMargin, which is computed once from the display width and the item's width and then cached.
 */
package app.guide.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Zero means not yet computed, so a formula result of exactly 0 is recomputed on each call.
     */
    public int edgeMargin;
    public final int dpToPx(int dp){
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 确保获取到测量后的宽度（构造基线）
        view.measure(0,0);
        int baseWidth = dpToPx(120);
        if (view.getMeasuredWidth() > 0) baseWidth = view.getMeasuredWidth();
        // 首次计算首尾项的边距
        if(edgeMargin==0){
            int deviceWidth = ((WindowManager)view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int half = deviceWidth/2;
            // For a 1080 px display and a 300 px item: (540 - 150) / 2 - 150 = 45 px. Items wider
            // than a third of the display give a negative margin.
            edgeMargin = ( half  - baseWidth/2)/2 - (baseWidth/2);
        }
        // 获取当前项位置
        RecyclerView.ViewHolder holder  = parent.getChildViewHolder(view);
        int position = (holder!=null) ? holder.getAdapterPosition():-1;
        int itemCount = parent.getAdapter().getItemCount();

        // 中间项左右间隔10dp
        int left = position==0?edgeMargin:dpToPx(10); // 第一项使用首尾边距
        // A single item is both first and last, so it gets edgeMargin on both sides.
        int right = position==itemCount-1?edgeMargin:dpToPx(10); // 最后一项使用首尾边距

        // Top and bottom are raw pixels and are not converted with dpToPx.
        int t = 10,b=10;
        ((RecyclerView.LayoutParams)view.getLayoutParams()).setMargins(left, t, right,b);
        view.setLayoutParams(view.getLayoutParams());
        ((RecyclerView.LayoutParams)view.getLayoutParams()).viewNeedsUpdate();

        outRect.set(0,0, 0, 0);
    }
}
