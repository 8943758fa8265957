/*
 * Confirm callback for deleting one sign file: confirming removes the file at the stored path and
 * reloads the activity's sign list, while cancelling leaves both untouched.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

import app.helper.AppUtils;

import com.obmeren.publicklib.dialog.DialogCheck;

/**
 * On confirmation deletes the file at {@code path} and reloads the sign list.
 */
public class SignConfirmListener implements DialogCheck.DialogCheckListener {

    public final SignActivity activity;
    public final String path;

    public SignConfirmListener(SignActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onDone() {
        // Deletion runs before the reload, so the list is read after the file is gone.
        AppUtils.deleteFile(path);
        activity.loadSignList();
    }

    @Override
    public void onCancle() {
    }
}
