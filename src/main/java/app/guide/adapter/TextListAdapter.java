/*
 * Shows strings in a RecyclerView. The row at selectedPosition is painted in selectedColor with
 * its indicator visible, and every other row is white with its indicator gone. Row clicks go
 * through PositionClickListener to listener. Nothing here changes selectedPosition, so the caller
 * must set it and notify the adapter for the highlight to move.
 */
package app.guide.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaria.cam.scanner.light.R;

import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.ItemHolder> {
    public List<String> items;
    /**
     * -1 matches no position, so no row is highlighted at first.
     */
    public int selectedPosition = -1;
    public int selectedColor;
    public OnItemSelectedListener listener = null;

    public TextListAdapter(int selectedColor, List<String> items) {
        this.selectedColor = selectedColor;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.text.setText(items.get(position));
        // Both branches set the color and visibility, because a recycled row would otherwise keep
        // the previous row's highlight.
        if (this.selectedPosition == position) {
            holder.text.setTextColor(selectedColor);
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.text.setTextColor(Color.WHITE);
            holder.indicator.setVisibility(View.GONE);
        }
        // A fresh listener is made on each bind, so the reported index is the position from this
        // row's latest bind.
        holder.itemView.setOnClickListener(new PositionClickListener(this, position));
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c6,null,false);
        return new ItemHolder(view);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public View indicator;

        public ItemHolder(@NonNull View view) {
            super(view);
            this.indicator = view.findViewById(R.id.aa_);
            this.text = view.findViewById(R.id.a8q);
        }
    }


    public interface OnItemSelectedListener {
        void onSelected(int index);
    }
}
