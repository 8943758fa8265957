package com.huantansheng.easyphotos.ui.adapter;

import common.photos.album.ui.adapter.FilterAdapter;

import android.view.View;

public class FilterAdapter$1 implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final int position;

    public FilterAdapter$1(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.selectedPosition = this.position;
            this.adapter.listener.onItemSelected(this.adapter.selectedPosition);
            if (this.adapter.selectedPosition != this.position) {
                this.adapter.notifyDataSetChanged();
            }

        }
    }
}
