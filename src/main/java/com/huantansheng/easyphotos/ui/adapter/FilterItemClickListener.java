/*
 * Handles a tap on one filter name. It makes that position the adapter's selection and reports it
 * to the adapter's listener. It redraws the list only when the selection moved.
 */
package com.huantansheng.easyphotos.ui.adapter;

import lib.ui.widget.filter.popup.FilterPopupAdapter;

import android.view.View;

public class FilterItemClickListener implements View.OnClickListener {
    public final FilterPopupAdapter adapter;
    public final int position;

    public FilterItemClickListener(FilterPopupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap changes nothing, not even the highlight.
        if (this.adapter.listener != null) {
            boolean changed = this.adapter.selectedIndex != this.position;
            this.adapter.selectedIndex = this.position;
            this.adapter.listener.onFilterSelected(this.adapter.selectedIndex);
            if (changed) {
                this.adapter.notifyDataSetChanged();
            }

        }
    }
}
