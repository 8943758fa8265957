/*
 * Handles a choice from the resolution dialog. It saves the chosen index in preferences, under
 * separate keys for the front and back camera, then applies that size to the activity and reopens
 * the camera.
 */
package app.doclist.actions;

import android.util.Size;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHD;

import app.helper.AppUtils;

/**
 * 相机分辨率选择弹窗对应的事件监听器类，监听用户点击的相机分辨率选项事件，保存选择并重新启动相机预览
 */
public class CameraSizeSelectListener implements DialogHD.OnSelectListener {

    public final CameraActivity cameraActivity;

    public CameraSizeSelectListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    @Override // DialogHD.OnSelectListener
    public void onSelect(int which) {
        // The reference is cleared before the cancel check, so a negative choice also drops the
        // dialog.
        this.cameraActivity.optionDialog = null;
        if (which < 0) {
            return;
        }
        if (this.cameraActivity.useFrontCamera) {
            AppUtils.putPrefInt(this.cameraActivity, "camera_hd_front", which);
        } else {
            AppUtils.putPrefInt(this.cameraActivity, "camera_hd", which);
        }
        // which must be a valid index into previewSizes. maxImageWidth takes the shorter side, so
        // 1920x1080 gives 1080.
        Size size = this.cameraActivity.previewSizes.get(which);
        this.cameraActivity.maxImageWidth = Math.min(size.getWidth(), size.getHeight());
        // The chosen index is stored so that later lookups by index, such as CameraInitCallback's,
        // use this choice.
        this.cameraActivity.sizeIndex = which;
        this.cameraActivity.openCameraIfPermitted();
    }
}
