/*
 * Receives the outcome of a long-image export on the UI thread. It hides the loading indicator in
 * every case, then shows a load-error toast when what is 1 or shares the single image path carried
 * in obj.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity2;

import com.yalantis.ucrop.R;

import java.util.ArrayList;

import app.helper.AppUtils;

public class LongImageResultHandler extends Handler {

    private final ImageLongActivity2 activity;

    public LongImageResultHandler(ImageLongActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hiddenLoading();
        if (msg.what == 1) {
            AppUtils.showToastRes(activity.mActivity, R.string.load_error);
        } else {
            // Any what value other than 1 counts as success, so obj must then hold the saved path
            // as a String.
            String path = (String) msg.obj;
            ArrayList<String> files = new ArrayList<>();
            files.add(path);
            activity.shareImages(files);
        }
    }
}
