/*
 * On its message, opens a two-field dialog asking for a password and its confirmation. When the
 * two entries match, it stores that password for every pending path of HomeV2Activity and leaves
 * edit mode.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.util.List;

public class PasswordSetHandler2 extends Handler {
    public final HomeV2Activity activity;

    public PasswordSetHandler2(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        DialogInputMore inputs = new DialogInputMore(PubBaseMainActivity.activity);
        inputs.title = activity.getString(R.string.input_title_password);
        inputs.message = activity.getString(R.string.input_content_password);
        // Both fields start empty. The first is the password and the second the repeat; onConfirm
        // reads them back by index.
        inputs.addInput(activity.getString(R.string.input_hint_password), "", 129);
        inputs.addInput(activity.getString(R.string.input_hint_re_password), "", 129);
        inputs.listener = new DialogInputMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> ss) {
                // A mismatch shows an error toast and returns without dismissing the dialog, so
                // the user can try again. Two empty entries count as a match and are stored.
                if (!ss.get(0).equals(ss.get(1))) {
                    Toast.makeText(activity.mActivity, R.string.input_error_password_confirm, Toast.LENGTH_SHORT).show();
                    return;
                }
                for (String p : activity.pendingPaths) {
                    AppUtils.putPassword(activity.mActivity, p, ss.get(0));
                }
                activity.setEditMode(false);
                inputs.dismiss();
            }
        };
        inputs.show();
    }
}
