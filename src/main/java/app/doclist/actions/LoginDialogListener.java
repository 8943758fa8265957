/*
 * When the user confirms the dialog, calls activity.login; cancelling does nothing.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

public class LoginDialogListener implements com.obmeren.publicklib.dialog.DialogCheck.DialogCheckListener {
    public final MyActivity activity;

    public LoginDialogListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        activity.login();
    }

    @Override
    public void onCancle() {
    }
}
