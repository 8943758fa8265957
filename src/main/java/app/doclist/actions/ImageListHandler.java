/*
 * Handles any message from background work on ImagePaperActivity by hiding its loading view and
 * opening ImageListOne with the boolean extra "isSj" set to true.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

public class ImageListHandler extends Handler {
    public final ImagePaperActivity activity;

    public ImageListHandler(ImagePaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hiddenLoading();
        Intent intent = new Intent(activity, ImageListOne.class);
        intent.putExtra("isSj", true);
        activity.startActivity(intent);
        // The paper screen finishes right after starting the list, so going back does not return
        // to it.
        activity.finish();
    }
}
