/*
 * Runs on the handler's thread when table recognition finishes. It clears the activity's busy flag
 * and loading indicator, then shows a failure toast for an empty reply. For any other reply it
 * counts the use, opens the Excel preview and closes the clip screen.
 */
package app.doclist.actions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExcelPreviewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import com.yalantis.ucrop.R;

import app.helper.AppUtils;

/**
 * Excel识别结果处理
 */
public class ExcelResultHandler extends Handler {
    public final ImageClipBlackActivity activity;

    public ExcelResultHandler(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        activity.busy = false;
        activity.hiddenLoading();
        String result = (String) msg.obj;
        if (result.equals("")) {
            Toast.makeText(activity, R.string.image_item_failed, Toast.LENGTH_SHORT).show();
        } else {
            Context context = activity;
            String key = BaseActivity.buildDailyUsageKey("excel");
            SharedPreferences prefs = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE);
            // The count under the key from buildDailyUsageKey("excel") is read from the
            // user_settings preferences with 0 as default, so a key not yet stored is written as
            // 1.
            int count = prefs.getInt(key, 0);
            int newCount = count + 1;
            AppUtils.putPrefInt(context, key, newCount);
            activity.startActivity(new Intent(activity.mActivity, ExcelPreviewActivity.class));
            activity.finish();
        }
    }
}
