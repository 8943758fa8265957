package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

/**
 * Runs once the signed image has been saved: resets the flag, hides the loading view
 * and finishes the activity.
 */
public class SignSaveHandler extends Handler {

    public final SignActivity activity;

    public SignSaveHandler(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.vipRequesting = false;
        activity.hiddenLoading();
        activity.finish();
    }
}
