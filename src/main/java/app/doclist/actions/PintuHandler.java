package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;

import java.util.List;

public class PintuHandler extends Handler {
    public final ImagePintuActivity activity;

    public PintuHandler(ImagePintuActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the exporting flag before opening. msg.obj must hold the List passed on.
     */
    @Override
    public void handleMessage(Message msg) {
        activity.exporting = false;
        activity.hiddenLoading();
        List bitmaps = (List) msg.obj;
        activity.openLongImageActivity(bitmaps, false, "");
    }
}
