/*
 * A `NestedScrollView` that, on every scroll computation, compares its scroll offset with the tops
 * of the tabs, detail and comment views. From that it shows or hides the sticky view and the
 * listener's bottom bar, and reports which section is current. The child lookups run in each
 * constructor and again after every measure. Any listener passed in must be a
 * `VipActivityScrollListener`, and `setV2` must be called before scrolling.
 */
package com.me.maccount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class MScrollView extends NestedScrollView {

    public View tabs;
    public View detailRoot;
    public View commentRoot;

    public OnScrollListener scrollListener;
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public MScrollView(Context context) {
        super(context);
        initViews();
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * In a constructor no children have been added yet, so these lookups come back null; the call
     * in `onMeasure` fills them once the layout is inflated.
     */
    public final void initViews() {
        tabs = findViewById(R.id.tabs);
        detailRoot = findViewById(R.id.ll_detail_root);
        commentRoot = findViewById(R.id.ll_comment_root);
    }

    /**
     * `getTop` is used as the target scroll y, so the view ends at the viewport top when its
     * parent is the scroll content. For example, top 800 with scrollY 300 smooth-scrolls down by
     * 500 over 250 ms, and x returns to 0.
     */
    public void scrollToView(View v) {
        int delta = v.getTop();
        smoothScrollBy(0 - getScrollX(), delta - getScrollY(), 250);
    }

    /**
     * Declares no methods; `computeScroll` casts the stored listener to
     * `VipActivityScrollListener` to reach its activity and section callback.
     */
    public interface OnScrollListener {
    }

    @Override
    public void computeScroll() {

        // Past the tabs' top, the sticky view and bottom bar show. For example, tabs at 600 and
        // scrollY 650 shows them, while scrollY 500 hides both.
        if (getScrollY() >= tabs.getTop()) {
            if(scrollListener!=null ){
                ((VipActivityScrollListener)scrollListener).vipActivity.bottomBar.setVisibility(VISIBLE);
            }
            stickyView.setVisibility(VISIBLE);
            // Reports section 0 above the detail top and 1 past the comment top; between those two
            // tops no section call is made.
            if (getScrollY() < detailRoot.getTop()) {
                if(scrollListener!=null ){
                    ((VipActivityScrollListener)scrollListener).onSectionChanged(0);
                }
            } else if(getScrollY() > commentRoot.getTop()){
                if(scrollListener!=null ){
                    ((VipActivityScrollListener)scrollListener).onSectionChanged(1);
                }
            }
        }else {
            if(scrollListener!=null ){
                ((VipActivityScrollListener)scrollListener).vipActivity.bottomBar.setVisibility(GONE);
            }
            stickyView.setVisibility(GONE);
        }

        // The visibility work comes before the base call, so it runs on every scroll computation,
        // including each frame of a smooth scroll.
        super.computeScroll();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initViews();
    }

    /**
     * Stays null until `setV2` is called, yet `computeScroll` uses it without a check.
     */
    public View stickyView;
    public void setV2(View titleContainer) {
        this.stickyView = titleContainer;
    }
}
