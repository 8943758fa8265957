/*
 * Reacts to the clip switch on the black clip screen by storing the inverse of the switch state as
 * the activity's autoRotate flag and blocking the checked state for users who are not VIP.
 */
package app.doclist.actions;

import android.widget.CompoundButton;
import android.widget.Switch;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import com.obmeren.publicklib.model.UserResultData;

public final class ImageClipBlackSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ImageClipBlackActivity activity;
    public final Switch switchView;

    public ImageClipBlackSwitchListener(ImageClipBlackActivity activity, Switch switchView) {
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // This runs before the VIP check, so a non-VIP user briefly gets autoRotate false. Then
        // setChecked(false) fires this listener again with isChecked false and sets it back to
        // true.
        activity.autoRotate = !isChecked;
        if (!UserResultData.isVip() && isChecked) {
            activity.openVipActivity();
            switchView.setChecked(false);
        }
    }
}
