/*
 * Keeps the image clip setting in step with a switch by storing the inverse of the switch state on
 * the activity and writing it to preferences.
 */
package app.doclist.actions;

import android.widget.CompoundButton;

import app.ui.store.PreferenceStore;
import app.ui.store.SettingStore;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

public final class ImageClipSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ImageClipActivity activity;

    public ImageClipSwitchListener(ImageClipActivity activity) {
        this.activity = activity;
    }

    @Override public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The stored value is the inverse of the switch. Checking the switch gives switchOn false,
        // and so 0 under "camera_image_clip", while unchecking it stores 1.
        activity.switchOn = !isChecked;
        SettingStore settingStore = SettingStore.getInstance(activity);
        int clipState = activity.switchOn ? 1 : 0;
        PreferenceStore preferenceStore = settingStore.preferenceStore;
        preferenceStore.editor.putInt("camera_image_clip", clipState);
        // apply() commits the edit asynchronously. Without it the putInt would stay pending in the
        // editor.
        preferenceStore.editor.apply();
    }
}
