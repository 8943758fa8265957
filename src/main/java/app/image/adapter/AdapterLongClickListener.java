/*
 * Long-press handler for one image row. When the adapter has a listener, it passes the row's
 * current adapter position to that listener, cast to ImageListCallback.
 */
package app.image.adapter;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne.ImageListCallback;

public class AdapterLongClickListener implements View.OnLongClickListener {

    public final ImageListAdapter adapter;
    public final ImageListAdapter.ImageViewHolder holder;

    public AdapterLongClickListener(ImageListAdapter adapter, ImageListAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.listener != null) {
            ((ImageListCallback) adapter.listener).onItemLongClick(holder.getAdapterPosition());
        }

        // Returning true consumes the long press, so no click is dispatched for the same touch.
        return true;
    }
}
