/*
 * Builds each row in code as a padded TextView, with no layout file. The caller fills items.
 * Selection lives in selectedIndex, which FilterItemClickListener updates before asking for a
 * redraw.
 */
package lib.ui.widget.filter.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scanner.util.SkinHelper;

import com.huantansheng.easyphotos.models.album.entity.FilterBean;
import com.huantansheng.easyphotos.ui.adapter.FilterItemClickListener;
import com.obmeren.publicklib.model.PubDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter names in a row inside the batch edit popup. The selected one is highlighted, and a tap
 * reports its position, which is the filter mode.
 */
public class FilterPopupAdapter extends RecyclerView.Adapter<FilterPopupAdapter.FilterViewHolder> {

    /**
     * Receives the tapped position, which matches the FilterBean id when items come from
     * FilterBean.getData.
     */
    public interface FilterSelectListener {
        void onFilterSelected(int position);
    }

    public Context context;
    /**
     * Starts empty, so getItemCount is 0 until the caller supplies items. Replacing the list needs
     * a notify call before rows update.
     */
    public List<FilterBean> items = new ArrayList<>();
    public FilterSelectListener listener;
    /**
     * Position drawn highlighted. A value outside the list, such as -1, highlights nothing.
     */
    public int selectedIndex;

    public FilterPopupAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A layout manager the caller has already set is kept. Otherwise the names scroll in one
        // horizontal row.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = PubDevice.dip2px(context, 14);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FilterViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        holder.nameView.setText(items.get(position).name);
        // Every bind sets the colour both ways, because a recycled view keeps the previous row's
        // colour.
        holder.nameView.setTextColor(position == selectedIndex
                ? SkinHelper.getSkinColor(context, "color_main_function") : Color.DKGRAY);
        // A new listener per bind captures this row's position at bind time.
        holder.nameView.setOnClickListener(new FilterItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public FilterViewHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }
}
