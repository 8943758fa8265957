/*
 * Rotates the image of the page shown in ImagePaperActivity's ViewPager by 90 degrees on a worker
 * thread and writes the result over the same file. The image id comes from the "img" array of
 * activity.listJson at the ViewPager's current index. When an "_edit" version exists, it is
 * rotated too and also saved as the "_sj" file. The handler then gets message 0.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class RotateImagesThread2 extends Thread {
    public final ImagePaperActivity activity;
    public final Handler handler;

    public RotateImagesThread2(ImagePaperActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONArray array = activity.listJson.getJSONArray("img");
            int currentPage = activity.viewPager.getCurrentItem();
            // Pages of the camera document live in the temp image directory, and others in the
            // regular image directory.
            String sourcePath = activity.listPath.equals(activity.cameraFilePath)
                    ? AppUtils.getTempImagePath(array.getString(currentPage))
                    : AppUtils.getImagePath(array.getString(currentPage));

            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
            // Each run turns the image a further 90 degrees, so four runs bring it back to its
            // starting orientation, apart from JPEG re-encoding loss.
            bitmap = ImageDocumentUtils.rotateBitmap(bitmap, 90.0f, false);
            AppUtils.saveBitmapAsJpeg(bitmap, sourcePath);

            String editedPath = sourcePath + "_edit";
            if (new File(editedPath).exists()) {
                bitmap = BitmapFactory.decodeFile(editedPath);
                bitmap = ImageDocumentUtils.rotateBitmap(bitmap, 90.0f, false);
                AppUtils.saveBitmapAsJpeg(bitmap, editedPath);
                // The "_sj" file receives the rotated edit, not a rotated copy of its own previous
                // content.
                AppUtils.saveBitmapAsJpeg(bitmap, sourcePath + "_sj");
            }

            // An index outside the "img" array throws before any file is read, so nothing is saved
            // and this message is not sent.
            handler.sendEmptyMessage(0);
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }
}
