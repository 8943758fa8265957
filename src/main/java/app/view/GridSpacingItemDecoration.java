package app.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Custom ItemDecoration to add spacing around items in RecyclerView
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int top;     // Top spacing in pixels
    public int left;    // Left spacing in pixels
    public int right;   // Right spacing in pixels
    public int bottom;  // Bottom spacing in pixels

    /**
     * @param top    Top spacing in pixels
     * @param bottom Bottom spacing in pixels
     * @param side   Left and right spacing in pixels
     */
    public GridSpacingItemDecoration(int top, int bottom, int side) {
        this.top = top;
        this.bottom = bottom;
        this.left = side;
        this.right = side;
    }


    /**
     * Gives the same spacing on all four sides, including the first item's top.
     */
    public GridSpacingItemDecoration( int all) {
        this.top = all;
        this.bottom = all;
        this.left = all;
        this.right = all;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Apply spacing based on item position
        outRect.bottom = bottom;
        outRect.left = left;
        outRect.right = right;

        // The holder can be null for a view with no ViewHolder; NO_POSITION then means no top
        // spacing.
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        int position;
        if (holder != null) {
            // This can also be NO_POSITION while adapter updates are pending, so the first item
            // may briefly lack its top spacing.
            position = holder.getAdapterPosition();
        } else {
            position = RecyclerView.NO_POSITION;
        }

        // Only position 0 gets top spacing; gaps between later items come from each item's bottom
        // spacing.
        if (position == 0) {
            // Add extra spacing at the top for the first item only
            outRect.top = top;
        }
    }
}
