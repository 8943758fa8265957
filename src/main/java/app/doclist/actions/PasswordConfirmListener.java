/*
 * Checks the two password entries from the PDF settings dialog. On a mismatch it shows a toast and
 * leaves the dialog open. On a match it closes the dialog, sets pdfPassword to the first entry and
 * calls updateLabels. Two empty entries match, which gives an empty password.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFSettingActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

public class PasswordConfirmListener implements DialogInputMore.OnConfirmListener {

    public final PDFSettingActivity activity;
    public final DialogInputMore dialog;

    public PasswordConfirmListener(PDFSettingActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> value) {
        String pwd1 = value.get(0);
        String pwd2 = value.get(1);
        if (!pwd1.equals(pwd2)) {
            Toast.makeText(activity, R.string.input_error_password_confirm, Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            activity.pdfPassword = value.get(0);
            activity.updateLabels();
        }
    }
}
