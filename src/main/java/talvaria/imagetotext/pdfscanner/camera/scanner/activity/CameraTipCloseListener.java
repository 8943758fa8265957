/*
 * Closes the camera tip panel; if the auto checkbox is ticked it first stores "sj_tx" as true in
 * preferences.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import android.view.View;

public class CameraTipCloseListener implements View.OnClickListener {
    public final CameraActivity activity;

    public CameraTipCloseListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.autoCheckBox.isChecked()) {
            AppUtils.putPrefBoolean(activity, "sj_tx", true);
        }
        activity.tipLayout1.setVisibility(View.GONE);
    }
}
