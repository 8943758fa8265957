/*
 * On any message, whatever its contents, asks for a password twice and applies it to every path in
 * the activity's pendingPaths. The dialog is built on PubBaseMainActivity.activity, while its
 * texts and the toast come from DocListV2Activity. When the two entries match, the password is
 * stored for each path through AppUtils.putPassword, selection mode ends and the dialog closes.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import app.helper.AppUtils;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.util.List;

public class DocListPasswordHandler extends Handler {
    public final DocListV2Activity activity;

    public DocListPasswordHandler(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
        dialog.title = activity.getString(R.string.input_title_password);
        dialog.message = activity.getString(R.string.input_content_password);
        dialog.addInput(activity.getString(R.string.input_hint_password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.addInput(activity.getString(R.string.input_hint_re_password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.listener = new DialogInputMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> value) {
                String pwd1 = value.get(0);
                String pwd2 = value.get(1);
                // A mismatch only shows a toast and leaves the dialog open for another try. Two
                // empty entries count as equal, so an empty password is accepted and stored.
                if (!pwd1.equals(pwd2)) {
                    Toast.makeText(activity.mActivity, R.string.input_error_password_confirm, Toast.LENGTH_SHORT).show();
                } else {


                    // Each pending path gets the same password. If pendingPaths is empty, nothing
                    // is stored, but selection mode still ends.
                    for (String key: activity.pendingPaths) {
                        AppUtils.putPassword(activity.mActivity, key, value.get(0));
                    }

                    activity.setSelectMode(false);
                    dialog.dismiss();
                }
            }
        };
        dialog.show();
    }

    ;
}
