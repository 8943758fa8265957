package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import app.dialog.PopupListDialog;

/**
 * Handles the popup choice in the PDF preview. Item 0 toggles edit mode; items 1 and 2 open the
 * clip screen with the activity's clip listener and a source type of "camera" or "photo". Any
 * other position does nothing.
 */
public class ImageSourceListener implements PopupListDialog.ItemSelectListener {
    public final PdfPreviewActivity activity;

    public ImageSourceListener(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            activity.toggleEditMode();
        }
        // This check is separate from the position 0 check, and position 0 matches neither branch
        // below. In both branches the listener is stored under "image_clip_listner" before the
        // launch.
        if (position == 1) {
            MainActivity.getParams(activity).put("image_clip_listner", activity.clipListener);
            MainActivity.getParams(activity).put("sign_get_type", "camera");
            activity.startActivity(new Intent(activity, ImageClipActivity.class));
        } else if (position == 2) {
            MainActivity.getParams(activity).put("image_clip_listner", activity.clipListener);
            MainActivity.getParams(activity).put("sign_get_type", "photo");
            activity.startActivity(new Intent(activity, ImageClipActivity.class));
        }
    }
}
