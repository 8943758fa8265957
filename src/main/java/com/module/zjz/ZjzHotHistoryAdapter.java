/*
 * Lists item beans as rows that show only each bean's p_name. Tapping a row opens
 * ZjzItemDetailActivity with the bean as the "itembean" extra, which that screen reads back in
 * onCreate. Callers fill the public items list directly and must notify the adapter themselves,
 * since nothing here does.
 */
package com.module.zjz;

import app.scanner.util.SkinHelper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.zjz.bean.ZjzItemBean;

import java.util.ArrayList;
import java.util.List;

public class ZjzHotHistoryAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Starts empty rather than null, so getItemCount returns 0 before any data is added.
     */
    public List<ZjzItemBean> items = new ArrayList<>();

    public ZjzHotHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HotHistoryViewHolder hotHistoryViewHolder = (HotHistoryViewHolder) holder;
        final ZjzItemBean item = items.get(position);
        hotHistoryViewHolder.titleView.setText(item.p_name);
        // item is final so the anonymous listener can capture it; each bind replaces the earlier
        // listener on a reused row.
        hotHistoryViewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZjzItemDetailActivity.class);
                intent.putExtra("itembean", item);
                activity.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zjz_hot_hold_layout, parent, false);
        // Skin colors are applied once to each newly inflated row, before the holder is built
        // around it.
        SkinHelper.applySkin(parent.getContext(), view);
        return new HotHistoryViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    public class HotHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View itemRoot;

        public HotHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.item_root);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
