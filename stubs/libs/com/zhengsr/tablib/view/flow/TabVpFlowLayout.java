// Stand-in for TabFlowLayout's TabVpFlowLayout: a horizontal row of tabs, one view per adapter
// item (inflated from the adapter's layout and bound by it), kept in step with the config's
// ViewPager: a tap goes to the adapter's onItemClick, and the page shown marks its tab selected.
// Member names are the ones the app's code uses (o000Ooo0 is the adapter, OooO0o0 sets it,
// OooO0O0_2 rebuilds the tabs when the adapter's data changes).
package com.zhengsr.tablib.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import appkit.tab.flow.adapter.base.TabFlowAdapter;
import appkit.tab.flow.callback.DataChangeListener;
import appkit.tab.flow.config.FlowTabConfig;

public class TabVpFlowLayout extends HorizontalScrollView {

    /** Rebuilds the tabs when the adapter's data changes. */
    public class OooO0O0_2 implements DataChangeListener {
        @Override
        public void notifyDataChanged() {
            rebuild();
        }
    }

    public TabFlowAdapter o000Ooo0;

    private final LinearLayout row;
    private FlowTabConfig config;
    private int selected;

    public TabVpFlowLayout(Context context) {
        this(context, null);
    }

    public TabVpFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabConfig(FlowTabConfig config) {
        this.config = config;
        this.selected = Math.max(0, config.selectedIndex);
        if (config.viewPager != null) {
            config.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }
    }

    public void OooO0o0(TabFlowAdapter adapter) {
        this.o000Ooo0 = adapter;
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        row.removeAllViews();
        final TabFlowAdapter adapter = o000Ooo0;
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            final View tab = inflater.inflate(adapter.getLayoutId(), row, false);
            adapter.bindView(tab, adapter.getItem(position), position);
            tab.setOnClickListener(v -> {
                select(position);
                adapter.onItemClick(v, adapter.getItem(position), position);
            });
            row.addView(tab);
        }
        select(selected);
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < row.getChildCount(); i++) {
            View tab = row.getChildAt(i);
            tab.setSelected(i == position);
            if (config != null && config.textId != 0) {
                View text = tab.findViewById(config.textId);
                if (text != null) {
                    text.setSelected(i == position);
                }
            }
        }
        if (position >= 0 && position < row.getChildCount()) {
            View tab = row.getChildAt(position);
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }
}
