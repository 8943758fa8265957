/*
 * Handles a completion message by hiding the loading indicator and showing a success toast. The
 * message content is not read.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

import com.yalantis.ucrop.R;

public class SuccessHandler2 extends Handler {

    private final HomeV2Activity activity;

    public SuccessHandler2(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.hiddenLoading();
        Toast.makeText(activity.mActivity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
    }

}
