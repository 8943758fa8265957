/*
 * Binds item beans to rows that show name, pixel size and print size, and opens
 * ZjzItemDetailActivity with the tapped bean as the "itembean" extra. It follows the same pattern
 * as the hot-history list but uses a richer row layout. The hosting code sets the items list
 * directly.
 */
package com.module.zjz;

import app.scanner.util.SkinHelper;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.module.zjz.bean.ZjzItemBean;

import java.util.List;

public class ZjzItemAdapter extends RecyclerView.Adapter {
    public Activity activity;
    /**
     * Has no default value, so it must be assigned before the adapter is attached or counted,
     * because getItemCount dereferences it directly.
     */
    public List<ZjzItemBean> items;

    public ZjzItemAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final ZjzItemBean item = items.get(position);
        itemViewHolder.nameView.setText(item.p_name);
        // Label and value are joined with a full-width colon, and p_pix is shown exactly as
        // stored, with no unit added.
        itemViewHolder.pixView.setText(activity.getString(R.string.zjz_px) + "：" + item.p_pix);
        // The "mm" suffix is appended here, so the displayed print size gets its unit from this
        // line rather than from p_print.
        itemViewHolder.sizeView.setText(activity.getString(R.string.zjz_print) + "：" + item.p_print + "mm");
        itemViewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same hand-off as in the hot-history list: the bean travels as an
                // extra under "itembean", and the detail screen reads it back with
                // getSerializableExtra.
                Intent intent = new Intent(activity, ZjzItemDetailActivity.class);
                intent.putExtra("itembean", item);
                activity.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zjz_item_hold_layout_v2, parent, false);
        SkinHelper.applySkin(parent.getContext(), view);
        return new ItemViewHolder(view);
    }

    /**
     * There is one view type per position, as in the hot-history adapter, so a holder is only
     * reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView pixView;
        public TextView sizeView;
        public View itemRoot;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.item_root);
            nameView = itemView.findViewById(R.id.item_name);
            pixView = itemView.findViewById(R.id.item_px);
            sizeView = itemView.findViewById(R.id.item_size);
            ImageView cameraView = itemView.findViewById(R.id.item_camera);
        }
    }
}
