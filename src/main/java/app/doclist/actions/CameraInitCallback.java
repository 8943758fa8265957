/*
 * Supplies the preview size to the camera controller and reacts to its results. getCurrentSize
 * picks an entry from the activity's previewSizes list. onPreparationFailed moves to the next
 * entry and reopens the camera. onPictureTaken shows the loading view and hands the bitmap to a
 * BitmapProcessThread. The activity's sizeIndex, previewSizes and maxImageWidth are state shared
 * by this class and the activity.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.util.Size;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import app.helper.AppUtils;
import app.scanner.util.CameraController;

/**
 * 拍照界面的相机预览实例回调接口的实现类，提供相机预览大小，初始化失败时改用下一个预览大小
 */
public class CameraInitCallback implements CameraController.PreviewSizeProvider {

    public final CameraActivity cameraActivity;

    /**
     * Set once a failed preparation has moved to another size. This class never clears it, so from
     * then on getCurrentSize always reads sizeIndex.
     */
    private boolean sizeAdvanced = false;

    public CameraInitCallback(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override // app.scanner.util.CameraController.PreviewSizeProvider
    public void onPreparationFailed() {
        // A retry happens only while a later size exists. With 3 sizes and sizeIndex 2 the check
        // is 3 < 3, so the camera gives up and shows a failure toast.
        if (this.cameraActivity.sizeIndex + 1 < this.cameraActivity.previewSizes.size()) {
            // The index change, the camera reopen and the toast are posted to the UI thread.
            this.cameraActivity.runOnUiThread(new Runnable() {

                @Override // java.lang.Runnable
                public void run() {
                    CameraActivity cameraActivity = CameraInitCallback.this.cameraActivity;
                    int i = cameraActivity.sizeIndex + 1;
                    cameraActivity.sizeIndex = i;
                    CameraInitCallback.this.sizeAdvanced = true;
                    Size size = CameraInitCallback.this.cameraActivity.previewSizes.get(i);
                    // The limit is the shorter side of the new size, so 1280x720 gives 720.
                    CameraInitCallback.this.cameraActivity.maxImageWidth = Math.min(size.getWidth(), size.getHeight());
                    CameraInitCallback.this.cameraActivity.openCameraIfPermitted();
                    AppUtils.showToastIfNotEmpty(CameraInitCallback.this.cameraActivity, "相机配置失败，重新配置：" + size);
                }
            });
        } else {
            AppUtils.showToast(this.cameraActivity, "相机初始化失败");
        }
    }

    @Override // app.scanner.util.CameraController.PreviewSizeProvider
    public Size getCurrentSize() {
        if (this.cameraActivity.previewSizes == null || this.cameraActivity.previewSizes.size() == 0) {
            // An empty or missing list yields null, so the controller gets no size.
            return null;
        }
        // When the screen ratio is above 0.7, the first size is used until onPreparationFailed
        // has advanced the index; after that the advanced index is used.
        if (!this.sizeAdvanced && CameraController.getScreenWidthHeightRatio(this.cameraActivity) > 0.7d) {
            return this.cameraActivity.previewSizes.get(0);
        }
        return this.cameraActivity.previewSizes.get(this.cameraActivity.sizeIndex);
    }

    @Override // app.scanner.util.CameraController.PreviewSizeProvider
    public void onPictureTaken(Bitmap bitmap) {
        this.cameraActivity.showLoading();
        new BitmapProcessThread(this.cameraActivity, bitmap).start();
    }
}
