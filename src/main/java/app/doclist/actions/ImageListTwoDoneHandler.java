/*
 * Handler that hides the loading indicator and reloads the activity's image list on any message,
 * whatever its what value.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

public class ImageListTwoDoneHandler extends Handler {

    public final ImageListTwo activity;

    public ImageListTwoDoneHandler(ImageListTwo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every exception is caught and printed, so a failure in hiddenLoading also skips the
        // reload.
        try {
            activity.hiddenLoading();
            activity.loadImageList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
