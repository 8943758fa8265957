/*
 * Finishes the local export step of the image-to-Word flow: when any message arrives, it clears
 * the activity's converting flag and starts a Pdf2WordUploadThread for the PDF at the stored path.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;

public class ConvertHandler extends Handler {

    public final ImageWordOneActivity activity;
    public final String path;

    public ConvertHandler(ImageWordOneActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        ImageWordOneActivity activity = this.activity;
        activity.converting = false;
        String pdfPath = path;
        new Pdf2WordUploadThread(activity, pdfPath).start();
    }
}
