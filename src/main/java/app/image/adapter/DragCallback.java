package app.image.adapter;

import androidx.recyclerview.widget.RecyclerView;

public class DragCallback extends OooO00o.OooOo00.OooO00o.OooOo00.OooO0o_2 {
    public DragListener dragListener;

    public DragCallback(DragListener dragListener) {
        this.dragListener = dragListener;
    }


    public boolean OooOO0() {
        return true;
    }

    public void OooOOo0(RecyclerView.ViewHolder viewHolder, int drection) {
    }


    public boolean OooO() {
        return false;
    }


    public int OooO0o(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return OooOO0O(15, 0);
    }


    public boolean OooOOO(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Reports success after every forward. The listener does the actual reorder.
        this.dragListener.onItemMoved(source, target);
        return true;
    }


    public void OooOOOo(RecyclerView.ViewHolder viewHolder, int drection) {
        // A zero drection never reaches onItemSelected.
        if (drection != 0) {
            this.dragListener.onItemSelected(viewHolder);
        }
    }


    public void OooO00o(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first. onItemCleared is called only when recyclerView.Oooo() returns false.
        super.OooO00o(recyclerView, viewHolder);
        if (!recyclerView.Oooo()) {
            this.dragListener.onItemCleared(viewHolder);
        }
    }
}
