package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import app.helper.AppUtils;

import app.common.log.Logger;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

/**
 * Writes the signed page bitmap to disk (with an "_edit" suffix on the path) and then
 * posts a message to the handler.
 */
public class SignSaveThread extends Thread {

    public final SignActivity activity;
    public final Handler handler;

    public SignSaveThread(SignActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.annotPageView.renderPage();
        if (bitmap != null) {
            String path = activity.annotPageView.getModel().filePath;
            // Takes the last five characters. A path shorter than five throws
            // StringIndexOutOfBoundsException.
            String endPath = path.substring(path.length() - 5, path.length());
            // The suffix is added only once, e.g. "a.jpg" becomes "a.jpg_edit". Saving an edited
            // file again overwrites it.
            if (!endPath.equals("_edit")) {
                path = TextBuilders.concatTwo(path, "_edit");
            }

            AppUtils.saveBitmapAsJpeg(bitmap, path);
            Logger.log("signResult:" + path);
        }

        // Sent even when no bitmap was saved, so the handler always runs.
        handler.sendEmptyMessage(0);
    }
}
