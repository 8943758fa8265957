/*
 * Handler that, on any message, hides the activity's loading indicator and shows a short success
 * toast.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

import com.yalantis.ucrop.R;

public class DocListSuccessHandler extends Handler {

    public final DocListV2Activity activity;

    /**
     * Handler's no-argument constructor binds to the creating thread's looper, so both UI calls
     * run on whichever thread built this.
     */
    public DocListSuccessHandler(DocListV2Activity docListV2Activity) {
        this.activity = docListV2Activity;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.hiddenLoading();
        Toast.makeText(this.activity.mActivity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
    }
}
