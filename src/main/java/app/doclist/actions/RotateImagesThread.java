/*
 * Rotates the image shown at the ImageListTwo pager's current position by 90 degrees on a
 * background thread. The image name is read from the adapter's "img" array at that position. Its
 * file is overwritten as JPEG, and an "_edit" companion is rotated too if it exists. The thread
 * then sends 0 to the handler.
 */
package app.doclist.actions;

import android.graphics.BitmapFactory;
import android.os.Handler;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class RotateImagesThread extends Thread {
    public final ImageListTwo activity;
    public final Handler handler;

    public RotateImagesThread(ImageListTwo activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONArray ja = activity.imageAdapter.listJson.getJSONArray("img");
            int currentItem = activity.viewPager.getCurrentItem();
            String path;
            //保存路径
            if (activity.openListPath.equals(activity.cameraDirPath)) {
                path = AppUtils.getTempImagePath(ja.getString(currentItem));
            } else {
                path = AppUtils.getImagePath(ja.getString(currentItem));
            }
            //旋转
            AppUtils.saveBitmapAsJpeg(ImageDocumentUtils.rotateBitmap(BitmapFactory.decodeFile(path), 90, false), path);
            // The edited copy, stored at path plus "_edit", gets the same 90 degree turn so both
            // versions keep the same orientation.
            if (new File(TextBuilders.concatTwo(path, "_edit")).exists()) {
                String p = TextBuilders.concatTwo(path, "_edit");
                AppUtils.saveBitmapAsJpeg(ImageDocumentUtils.rotateBitmap(BitmapFactory.decodeFile(p), 90, false), p);
            }
            // Sent only on success; a JSONException is printed and no message reaches the handler.
            handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
