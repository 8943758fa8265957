/*
 * Advances a progress counter shared through a one-element array and reports it against the task's
 * photo count. It then hands one bitmap to CameraActivity.onPictureTaken with false.
 */
package app.doclist.actions;

import android.graphics.Bitmap;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

/**
 * 更新进度并处理一张拍照/导入的图片
 */
public class ProgressBitmapRunnable implements Runnable {

    public final CameraActivity.CameraCaptureTask task;
    public final Bitmap bitmap;
    public final int[] counter;

    public ProgressBitmapRunnable(CameraActivity.CameraCaptureTask cameraCaptureTask, int[] counter, Bitmap bitmap) {
        this.task = cameraCaptureTask;
        this.counter = counter;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public void run() {
        int[] count = this.counter;
        // The array lets several runnables share one counter. With 3 photos, run once each on one
        // thread, the reports go 1/3, 2/3, 3/3.
        count[0] = count[0] + 1;
        this.task.callback.onProgress(this.counter[0], this.task.photos.size());
        CameraActivity.onPictureTaken(this.task.cameraActivity, this.bitmap, false);
    }
}
