/*
 * Handler for the end of a resize run. Any message, whatever its contents, hides the loading
 * indicator and then finishes the activity.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;

public class ImageResizeHandler extends Handler {
    public final ImageResizeActivity activity;

    public ImageResizeHandler(ImageResizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.hiddenLoading();
        this.activity.finish();
    }
}
