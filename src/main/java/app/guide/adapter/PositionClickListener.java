/*
 * Passes a row click to the adapter's OnItemSelectedListener with the position captured at bind
 * time. The listener is read at click time, and a null listener makes the click a no-op.
 */
package app.guide.adapter;

import android.view.View;

import androidx.annotation.NonNull;

public final class PositionClickListener implements View.OnClickListener {
    public final int position;
    public final TextListAdapter adapter;

    public PositionClickListener(TextListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(@NonNull View p0) {
        TextListAdapter adapter = this.adapter;
        int position = this.position;
        TextListAdapter.OnItemSelectedListener listener = adapter.listener;
        if (listener != null) {
            listener.onSelected(position);
        }
    }
}
