/*
 * Shows a two-field password dialog. When both entries match, it stores the password for every
 * path in pendingPaths through AppUtils.putPassword, then leaves edit mode and closes the dialog.
 * On a mismatch it shows a toast and keeps the dialog open so the user can type again.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import app.helper.AppUtils;

import java.util.List;

public class PasswordSetHandler extends Handler {
    public final DocListActivity activity;

    public PasswordSetHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
        dialog.title = activity.getString(R.string.input_title_password);
        dialog.message = activity.getString(R.string.input_content_password);
        // Both fields use the password variation, so typed characters are masked.
        dialog.addInput(activity.getString(R.string.input_hint_password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.addInput(activity.getString(R.string.input_hint_re_password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog.listener = new DialogInputMore.OnConfirmListener() {
            @Override
            public void onConfirm(List<String> strings) {
                // Plain string equality: two empty entries are equal and pass, and the empty
                // string is then stored as given.
                if (!strings.get(0).equals(strings.get(1))) {
                    Toast.makeText(activity.mActivity, R.string.input_error_password_confirm, Toast.LENGTH_SHORT).show();
                } else {
                    // pendingPaths is read at confirmation time, so it must still hold the
                    // selection at that point. Edit mode ends only after every password is saved.
                    for (String path : activity.pendingPaths) {
                        AppUtils.putPassword(activity.mActivity, path, strings.get(0));
                    }
                    activity.setEditMode(false);
                    // dismiss is reached only on a match, which is why a mismatch leaves the
                    // dialog on screen.
                    dialog.dismiss();
                }
            }
        };
        dialog.show();
    }
}
