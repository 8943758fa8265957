/*
 * Gates the ad switch on VIP status, checked against the activity's mActivity; the checked value
 * passed in is ignored, so a VIP's change flips the stored "close_ads" setting through
 * toggleSetting rather than writing the switch state.
 */
package app.doclist.actions;

import android.widget.CompoundButton;
import android.widget.Switch;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

/**
 * Toggles the "close_ads" setting for VIP users; everyone else gets the VIP dialog and
 * the switch is turned back off.
 */
public final class CloseAdsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final MyActivity activity;
    public final Switch switchView;

    public CloseAdsSwitchListener(MyActivity activity, Switch removeAdsSwitch) {
        this.activity   = activity;
        this.switchView = removeAdsSwitch;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MyActivity activity = this.activity;
        Switch switchView = this.switchView;
        if (UserResultData.isVip(activity.mActivity)) {
            activity.toggleSetting("close_ads", 0);
        } else {
            // A non-VIP user gets the VIP dialog, tagged with the close-ad source key and its
            // message, and the change is undone.
            activity.showVipDialog("VIP_FROM_CLOSE_AD", activity.getString(R.string.close_vip_msg));
            switchView.setChecked(false);
        }
    }
}
