/*
 * Increments the shared counter in its one-element array and reports the new value against the
 * task's photo count, without touching any image.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

/**
 * 通知进度监听器更新进度的动作工作接口
 */
public class ProgressRunnable implements Runnable {

    public final int[] counter;
    public final CameraActivity.CameraCaptureTask task;

    public ProgressRunnable(CameraActivity.CameraCaptureTask cameraCaptureTask, int[] counter) {
        this.task = cameraCaptureTask;
        this.counter = counter;
    }

    @Override // java.lang.Runnable
    public void run() {
        int[] count = this.counter;
        // The counter is raised before the report, so the first report is 1, not 0.
        count[0] = count[0] + 1;
        this.task.callback.onProgress(this.counter[0], this.task.photos.size());
    }
}
