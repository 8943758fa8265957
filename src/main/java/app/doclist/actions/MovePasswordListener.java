/*
 * Lets DocListMoveActivity enter the folder newName only when the typed password matches
 * expectedPassword.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

public class MovePasswordListener implements DialogInputMore.OnConfirmListener {
    public final DocListMoveActivity activity;
    public final String expectedPassword;
    public final String newName;
    public final DialogInputMore dialog;

    public MovePasswordListener(DocListMoveActivity activity, String expectedPassword, String newName, DialogInputMore dialog) {
        this.activity = activity;
        this.expectedPassword = expectedPassword;
        this.newName = newName;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> list) {
        String input = list.get(0);
        // The match is an exact, case-sensitive equals on the first input. On success the folder
        // is pushed onto pathStack, made current and loaded, and only then is the dialog closed.
        if (input.equals(this.expectedPassword)) {
            this.activity.pathStack.add(this.newName);
            this.activity.currentPath = this.newName;
            this.activity.loadFolder();
            dialog.dismiss();
            return;
        }

        // A wrong password only shows a toast; the dialog stays open for another try.
        Toast.makeText(activity, R.string.input_password_confirm_error,
                Toast.LENGTH_SHORT).show();
    }
}
