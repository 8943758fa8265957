/*
 * Turns a captured camera bitmap into either an immediate result or a clipping job, working on its
 * own thread with fields that the camera activity owns. It first turns the bitmap to match the
 * display rotation, then checks a setting and several activity flags to pick a path. The direct
 * path hands the bitmap back to the activity on the UI thread. The clipping path saves the bitmap
 * to disk under a new id and opens the clip screen, passing the id list and the activity's clip
 * listener through the shared parameter map.
 */
package app.doclist.actions;

import android.content.Intent;
import android.graphics.Bitmap;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.ui.store.SettingStore;

import java.util.ArrayList;
import java.util.List;

public class BitmapProcessThread extends Thread {
    public final CameraActivity activity;
    public final Bitmap bitmap;

    public BitmapProcessThread(CameraActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        super.run();
        Bitmap targetBitmap = this.bitmap;
        // A rotation of 0 keeps the bitmap unchanged. A rotation of 90 turns it by -90 degrees,
        // and any other non-zero value turns it by +90, so 270 gives +90.
        if (activity.displayRotation != 0) {
            targetBitmap = ImageDocumentUtils.rotateBitmap(targetBitmap, activity.displayRotation == 90 ? -90.0F : 90.0F, false);
        }

        boolean clipOff = SettingStore.getInstance(activity).getClipSize()==1;
        // Clipping is skipped when the clip size setting is 1, the camera type is 4, the format
        // contains is_sign, or the caller is external.
        if (clipOff||activity.cameraType==4 || activity.mFormat.has("is_sign") || activity.fromExternal) {
            // The bitmap is copied into a final local so the anonymous Runnable can capture it.
            final Bitmap finalBitmap = targetBitmap;
            // onPictureTaken and hiddenLoading are posted to the UI thread.
            activity.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CameraActivity.onPictureTaken(activity, finalBitmap, true);
                    activity.hiddenLoading();
                }
            });

        } else {
            // The bitmap is written to the path for the new id before the clip screen starts, and
            // only the id goes into the list under "image_clip_list".
            String imageId = AppUtils.generateId();
            AppUtils.compressAndSaveBitmap(targetBitmap, AppUtils.getImagePath(imageId));
            List<String> paths = new ArrayList<String>();
            paths.add(imageId);
            MainActivity.getParams(activity).put("image_clip_list", paths);
            MainActivity.getParams(activity).put("image_clip_listner", activity.clipListener);
            activity.startActivity(new Intent(activity, ImageClipActivity.class));
            activity.hiddenLoading();
        }
    }
}
