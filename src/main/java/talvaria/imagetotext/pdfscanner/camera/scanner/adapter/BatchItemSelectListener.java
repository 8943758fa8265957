/*
 * Toggles a batch image's selection on tap, redraws that row, and then tells the adapter's
 * listener, which must be a BatchEditActivity.BatchEditActivityListener for the cast to succeed.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.adapter;

import app.image.adapter.BatchEditAdapter;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.BatchImageBean;

public class BatchItemSelectListener implements View.OnClickListener {
    public final BatchEditAdapter adapter;
    public final BatchImageBean imageBean;
    public final BatchEditAdapter.BatchViewHolder holder;


    public BatchItemSelectListener(BatchEditAdapter adapter, BatchImageBean imageBean, BatchEditAdapter.BatchViewHolder batchViewHolder) {
        this.adapter = adapter;
        this.imageBean = imageBean;
        this.holder = batchViewHolder;
    }

    @Override
    public void onClick(View view) {
        // XOR with true flips the flag: selected becomes unselected and the reverse.
        this.imageBean.isSelect =     this.imageBean.isSelect^true;
        // The holder's current position is read at click time, so the right row is redrawn even
        // after items have moved since binding.
        this.adapter.notifyItemChanged(this.holder.getAdapterPosition());
        // The activity then refreshes its select-all icon and selected count.
        if (this.adapter.listener != null) {
            ((BatchEditActivity.BatchEditActivityListener) this.adapter.listener).onActionCb();
        }
    }
}
