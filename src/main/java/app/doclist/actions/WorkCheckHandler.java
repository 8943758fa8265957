/*
 * Finishes the work-check flow of ImageClipBlackActivity. On any message it adds one use to a
 * shared-preference counter keyed by BaseActivity.buildDailyUsageKey("work_check"), clears the
 * busy flag and hides the loading view. It then opens WorkCheckActivity and finishes the current
 * screen. The message content is not read.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivity;

import com.obmeren.publicklib.PubBaseApplication;

public class WorkCheckHandler extends Handler {
    public final ImageClipBlackActivity activity;

    public WorkCheckHandler(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String usageKey = BaseActivity.buildDailyUsageKey("work_check");
        // The key is built from "work_check", so this count is kept separate from counts whose
        // keys are built from other names.
        AppUtils.putPrefInt(PubBaseApplication.instance, usageKey,
                AppUtils.getPrefInt(PubBaseApplication.instance, usageKey) + 1);
        activity.busy = false;
        // busy is cleared and the loading view hidden before navigation, so the activity is left
        // in an idle state as it finishes.
        activity.hiddenLoading();
        activity.startActivity(new Intent(activity, WorkCheckActivity.class));
        activity.finish();
    }
}
