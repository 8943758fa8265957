/*
 * Gives the camera controller the preview size chosen from the activity's list, and handles setup
 * failures by stepping through that list. selectedSizeIndex is shared with the activity and
 * advances only on failure. Taken pictures are passed to activity.noOp.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.util.Size;

import app.helper.AppUtils;
import app.scanner.util.CameraController.PreviewSizeProvider;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TestCameraActivity;

public class CameraStateListener implements PreviewSizeProvider {

    public final TestCameraActivity activity;

    public CameraStateListener(TestCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreparationFailed() {
        // Retry with the next preview size while one is left
        if (activity.selectedSizeIndex + 1 < activity.previewSizes.size()) {
            // The bound is checked on the calling thread, but the index is incremented inside the
            // Runnable on the UI thread, just before startCamera, so the restart reads the new
            // size. For example, with three sizes and index 1, a failure moves to index 2, and a
            // further failure shows the final error toast.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Size size = activity.previewSizes.get(++activity.selectedSizeIndex);
                    int min = Math.min(size.getWidth(), size.getHeight());
                    activity.startCamera();
                    AppUtils.showToastIfNotEmpty(activity, "相机配置失败，重新配置：" + size);
                }
            });
        } else {
            AppUtils.showToast(activity, "相机初始化失败");
        }
    }

    @Override
    public void onPictureTaken(Bitmap originalBitmap) {
        activity.noOp();
    }

    @Override
    public Size getCurrentSize() {
        // Returns null when no sizes are known; otherwise returns the entry at the current index.
        return activity.previewSizes == null || activity.previewSizes.size() == 0 ? null : activity.previewSizes.get(activity.selectedSizeIndex);
    }
}
