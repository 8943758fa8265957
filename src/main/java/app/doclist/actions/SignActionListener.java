/*
 * Maps popup list positions to sign screen actions; position 0 is tested on its own and positions
 * 1 and 2 form a separate chain, so 0 runs only the edit-mode step and any other position does
 * nothing.
 */
package app.doclist.actions;

import android.content.Intent;

import app.dialog.PopupListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

/**
 * Handles the items picked in the sign activity's popup list: leave edit mode,
 * open the camera, or pick a photo for clipping.
 */
public class SignActionListener implements PopupListDialog.ItemSelectListener {

    public final SignActivity activity;

    public SignActionListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            // editMode is cleared before toggleEditMode runs, so the toggle always starts from
            // false.
            activity.editMode = false;
            activity.toggleEditMode();
        }
        if (index == 1) {
            activity.openCamera();
        } else if (index == 2) {
            // Before the clip screen opens, the shared params get the activity's clip listener and
            // a "photo" source type, and any earlier "image_clip_list" entry is removed.
            MainActivity.getParams(activity).put("image_clip_listner", activity.imageClipListener);
            MainActivity.getParams(activity).put("sign_get_type", "photo");
            MainActivity.getParams(activity).remove("image_clip_list");
            activity.startActivity(new Intent(activity, ImageClipActivity.class));
        }
    }
}
