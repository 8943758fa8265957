/*
 * One-line handler for the highlight switch: each change flips the stored "highLight" setting
 * through toggleSetting, whatever the new checked value, and then reapplies scan resolution with
 * the activity's mActivity as context.
 */
package app.doclist.actions;

import android.widget.CompoundButton;

import app.scan.settings.ScanResolution;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

/**
 * Toggles the "highLight" setting and applies the settings afterwards.
 */
public final class HighlightSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MyActivity activity;

    public HighlightSwitchListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyActivity activity = this.activity;
        activity.toggleSetting("highLight", 0);
        ScanResolution.applyResolution(activity.mActivity);
    }
}
