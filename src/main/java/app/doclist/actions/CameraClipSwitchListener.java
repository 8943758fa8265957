/*
 * Switch listener that, on any checked change, asks the activity to toggle the "camera_image_clip"
 * setting.
 */
package app.doclist.actions;

import android.widget.CompoundButton;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

public final class CameraClipSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MyActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // isChecked is not passed on; the activity's toggle, given the key and 0, decides the
        // value.
        activity.toggleSetting("camera_image_clip", 0);
    }

    public CameraClipSwitchListener(MyActivity activity) {
        this.activity = activity;
    }
}
