/*
 * ItemTouchHelper callback that allows reordering by long press in all four directions and turns
 * off swiping. It sends every drag event to a DragListener: onItemSelected when a drag starts,
 * onItemMoved for each position change, and onItemCleared when the row is released.
 */
package app.image.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragCallback extends ItemTouchHelper.Callback {
    public DragListener dragListener;

    public DragCallback(DragListener dragListener) {
        this.dragListener = dragListener;
    }


    /**
     * A long press on a row starts a drag without any separate handle.
     */
    public boolean isLongPressDragEnabled() {
        return true;
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int drection) {
    }


    public boolean isItemViewSwipeEnabled() {
        return false;
    }


    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 15 combines UP(1), DOWN(2), LEFT(4) and RIGHT(8) as drag directions. 0 means no swipe
        // directions.
        return makeMovementFlags(15, 0);
    }


    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        this.dragListener.onItemMoved(source, target);
        // Returning true tells the helper the move was applied, so the drag goes on from the new
        // position.
        return true;
    }


    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int drection) {
        // A state of 0 means idle, which is reported when the drag ends. Only an active drag state
        // is passed on as a selection.
        if (drection != 0) {
            this.dragListener.onItemSelected(viewHolder);
        }
    }


    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first. onItemCleared is not called while the recycler view computes a layout.
        super.clearView(recyclerView, viewHolder);
        if (!recyclerView.isComputingLayout()) {
            this.dragListener.onItemCleared(viewHolder);
        }
    }
}
