/*
 * On a tap, when the adapter has a listener and the image's task has type 2, drops that path's
 * task from the shared TaskTypeRegistry. It then submits the path alone to
 * PaperConverter.convertImages and refreshes the owning activity's image adapter.
 */
package app.image.adapter;

import app.scanner.util.PaperConverter;
import app.scanner.util.TaskTypeRegistry;

import android.view.View;

import androidx.annotation.NonNull;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskTypeBean;

import java.util.ArrayList;
import java.util.List;

public final class ImageRemoveClickListener implements View.OnClickListener {
    public final DragImageAdapter adapter;
    public final TaskTypeBean task;
    public final ImageBean image;

    public ImageRemoveClickListener(DragImageAdapter adapter, TaskTypeBean task, ImageBean image) {
        this.adapter = adapter;
        this.task = task;
        this.image = image;
    }

    @Override
    public final void onClick(@NonNull View p0) {
        DragImageAdapter adapter = this.adapter;
        TaskTypeBean task = this.task;
        ImageBean image = this.image;
        DragImageAdapter.DragImageListener listener = adapter.listener;
        if(listener != null && task != null && task.type == 2){
            String path = image.path;
            // The listener must be an ImageListOne.ImageListListener here; its activity field
            // gives access to the image adapter refreshed below.
            ImageListOne.ImageListListener imageListListener = (ImageListOne.ImageListListener)listener;
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            TaskTypeRegistry registry = TaskTypeRegistry.INSTANCE;
            List<TaskTypeBean> tasks = registry.tasks;
            // findTask may return null; then nothing is removed and the conversion still runs.
            TaskTypeBean bean = registry.findTask(path);
            if(bean!=null) tasks.remove(bean);
            PaperConverter.INSTANCE.convertImages(list,false, null);
            // A full data set change rebinds every row, not just this one.
            imageListListener.activity.imageAdapter.notifyDataSetChanged();
        }
    }
}
