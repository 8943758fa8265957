/*
 * When a message arrives, clears the activity's exporting flag, hides the loading indicator and
 * closes the activity.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;

public class FinishHandler extends Handler {

    private final ImageAnnotActivity activity;

    public FinishHandler(ImageAnnotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message gets the same handling; its what and data fields are not read.
        activity.exporting = false;
        activity.hiddenLoading();
        activity.finish();
    }

}
