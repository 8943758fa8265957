/*
 * Receives drag events from DragCallback: the start of a drag, each swap between two rows, and the
 * release.
 */
package app.image.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface DragListener {
    void onItemCleared(RecyclerView.ViewHolder viewHolder);
    void onItemMoved(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
    void onItemSelected(RecyclerView.ViewHolder viewHolder);
}
