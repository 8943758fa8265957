/*
 * Reacts to the sync switch based on login state only; the checked value passed in is never read,
 * so each change flips the stored setting through the activity rather than copying the switch
 * state.
 */
package app.doclist.actions;

import android.widget.CompoundButton;
import android.widget.Switch;

import app.scan.settings.ScanResolution;
import app.ui.store.PreferenceStore;
import app.ui.store.SettingStore;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

import com.obmeren.publicklib.model.UserResultData;

/**
 * Toggles the "auto_syn" setting for logged-in users and remembers that the switch was
 * clicked; everyone else gets the login dialog and the switch is turned back off.
 */
public final class AutoSyncSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MyActivity activity;
    public final Switch switchView;

    public AutoSyncSwitchListener(MyActivity activity, Switch autoSyncSwitch) {
        this.activity   = activity;
        this.switchView = autoSyncSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyActivity activity = this.activity;
        Switch switchView = this.switchView;
        // For a logged-in user, the click marker is written first, then the "auto_syn" setting is
        // flipped, then scan resolution is reapplied with the activity as context.
        if (UserResultData.isLogin()) {
            PreferenceStore preferenceStore = SettingStore.getInstance(activity).preferenceStore;
            preferenceStore.editor.putBoolean("auto_syn_click", true);
            preferenceStore.editor.apply();
            activity.toggleSetting("auto_syn", 0);
            ScanResolution.applyResolution(activity);
        } else {
            activity.showLoginDialog(activity.mActivity);
            // A guest's change is not stored, so the switch is forced back off.
            switchView.setChecked(false);
        }
    }
}
