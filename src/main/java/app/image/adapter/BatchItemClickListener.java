/*
 * Handles a tap on a batch cell's status strip. It proceeds only when the adapter has a listener,
 * a registry task matched the image path, and that task's type is 2, which BatchEditAdapter shows
 * as the red error status.
 */
package app.image.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity.BatchEditActivityListener;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.BatchImageBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskTypeBean;

public final class BatchItemClickListener implements View.OnClickListener {
    public final BatchEditAdapter adapter;
    public final TaskTypeBean task;
    public final BatchImageBean image;

    public BatchItemClickListener(BatchEditAdapter adapter, TaskTypeBean task, BatchImageBean image) {
        this.adapter = adapter;
        this.task = task;
        this.image = image;
    }

    @Override
    public final void onClick(@NonNull View p0) {
        BatchEditAdapter adapter = this.adapter;
        TaskTypeBean task = this.task;
        BatchImageBean image = this.image;
        BatchEditAdapter.ActionCallback listener = adapter.listener;
        if (listener != null && task != null && task.type == 2) {
            String path = image.path;
            // When the guard passes, the adapter's listener must be a BatchEditActivityListener,
            // or this cast throws ClassCastException.
            BatchEditActivityListener batchEditActivityListener = (BatchEditActivityListener)listener;
            return;
        }
    }
}
