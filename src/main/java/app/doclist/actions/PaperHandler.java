/*
 * Handles any message by hiding ImagePaperActivity's loading view and reloading its pages through
 * loadPages(); the message's what and obj are not read.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

public class PaperHandler extends Handler {
    public final ImagePaperActivity activity;

    public PaperHandler(ImagePaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hiddenLoading();
        int defaultPage = ImagePaperActivity.DEFAULT_PAGE;
        activity.loadPages();
    }
}
