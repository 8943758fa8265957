/*
 * Handles a choice from the rotation dialog. It stores the index as fxIndex, shows the matching
 * icon on the button and rotates the controls for indexes 1 and 2.
 */
package app.doclist.actions;

import android.widget.ImageButton;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogHD;

import com.prilaria.cam.scanner.light.R;

/**
 * 角度选择弹窗对应的事件监听器类，监听用户点击的角度选项事件，更新按钮图标并执行角度切换操作
 */
public class RotateOptionListener implements DialogHD.OnSelectListener {

    public final CameraActivity cameraActivity;
    public final int[] icons;

    public RotateOptionListener(CameraActivity cameraActivity, int[] icons) {
        this.cameraActivity = cameraActivity;
        this.icons = icons;
    }

    @Override // DialogHD.OnSelectListener
    public void onSelect(int which) {
        // The reference is cleared before the cancel check, so a negative choice also drops the
        // dialog.
        this.cameraActivity.optionDialog = null;
        if (which < 0) {
            return;
        }
        this.cameraActivity.fxIndex = which;
        ((ImageButton) this.cameraActivity.findViewById(R.id.ft)).setImageResource(this.icons[this.cameraActivity.fxIndex]);
        // Index 1 turns the controls to 90 and index 2 back to 0. Any other index only changes the
        // icon.
        if (this.cameraActivity.fxIndex == 1) {
            this.cameraActivity.rotateControls(90);
        } else if (this.cameraActivity.fxIndex == 2) {
            this.cameraActivity.rotateControls(0);
        }
    }
}
