package app.doclist.actions;

import android.widget.CompoundButton;
import android.widget.Switch;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageToTextActivity;

import com.obmeren.publicklib.model.UserResultData;

/**
 * Stores the switch state on the activity; non-VIP users who turn it on are sent to
 * the VIP screen and the switch is turned back off.
 */
public final class ImageToTextVipSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ImageToTextActivity activity;
    public final Switch switchView;

    public ImageToTextVipSwitchListener(ImageToTextActivity activity, Switch vipSwitch) {
        this.activity   = activity;
        this.switchView = vipSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ImageToTextActivity activity = this.activity;
        Switch switchView = this.switchView;
        // Stored before the VIP check, so a refused turn-on briefly stores false here.
        activity.switchOff = !isChecked;
        if (!UserResultData.isVip() && isChecked) {
            activity.openVipActivity();
            // This re-enters the listener with isChecked false, which sets switchOff back to true
            // without reopening the VIP screen.
            switchView.setChecked(false);
        }
    }
}
