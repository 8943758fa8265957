/*
 * When the tool flow calls onFinished, shows the login dialog on the static
 * PubBaseMainActivity.activity.
 */
package app.doclist.actions;

import app.scanner.util.FinishCallback;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsV2Activity;

import com.obmeren.publicklib.model.PubBaseMainActivity;

public class LoginCallback implements FinishCallback {

    private final AppsV2Activity activity;

    public LoginCallback(AppsV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        // Any exception from showing the dialog is printed and not passed back to the caller.
        try {
            activity.showLoginDialog(PubBaseMainActivity.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
