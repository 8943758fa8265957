/*
 * Starts the image export on a new thread for the document list screen. handleMessage shows
 * loading first, then starts an ImageExportThread given a MoreSuccessHandler tied to the same
 * activity.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

public class LoadDocListHandler extends Handler {
    public final DocListMoreActivity activity;

    public LoadDocListHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.showLoading();

        MoreSuccessHandler handler;
        handler = new MoreSuccessHandler(this.activity);
        Thread thread = new ImageExportThread(this.activity, handler);
        thread.start();
    }
}
