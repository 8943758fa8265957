/*
 * Receives the result of building a long image, hides the loading indicator and shares the result.
 * msg.obj must be a String; it is passed to shareImages as a one-item list.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;

import java.util.ArrayList;

public class ImageLongHandler extends Handler {
    public final ImageLongActivity activity;

    public ImageLongHandler(ImageLongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hiddenLoading();
        String result = (String) msg.obj;

        ArrayList<String> list = new ArrayList<String>();
        list.add(result);
        activity.shareImages(list);
    }
}
