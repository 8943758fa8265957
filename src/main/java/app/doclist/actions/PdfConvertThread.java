/*
 * Builds a PDF at path from the activity's imagePaths5 using the shared crop rectangle and default
 * title, then sends empty message 0 to the handler whether the export succeeded or failed with
 * IOException or BadElementException.
 */
package app.doclist.actions;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;

import com.lowagie.text.BadElementException;

import app.scanner.util.ImageDocumentUtils;

import java.io.IOException;

public class PdfConvertThread extends Thread {

    public final ImageWordOneActivity activity;
    public final String path;
    public final Handler handler;

    public PdfConvertThread(ImageWordOneActivity activity, String path, Handler handler) {
        this.activity = activity;
        this.path = path;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            ImageDocumentUtils.exportPdf(activity,
                    path,
                    ImageWordOneActivity.currentCropRect,
                    activity.imagePaths5,
                    null,
                    false,
                    0,
                    0,
                    activity.defaultTitle);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (BadElementException e) {
            e.printStackTrace();
        }
        // Other exception types skip this message, so the handler hears only of normal completion
        // or those two caught failures.
        handler.sendEmptyMessage(0);
    }
}
