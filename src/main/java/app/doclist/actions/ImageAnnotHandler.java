/*
 * On any message, ends the annotation screen: it clears vipRequesting, hides the loading indicator
 * and finishes the activity, in that order.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity2;

public class ImageAnnotHandler extends Handler {
    public final ImageAnnotActivity2 activity;

    public ImageAnnotHandler(ImageAnnotActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.vipRequesting = false;
        activity.hiddenLoading();
        activity.finish();
    }
}
