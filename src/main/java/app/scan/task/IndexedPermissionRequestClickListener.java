/*
 * Asks for the held permissions with the request code given at construction when a button of the
 * dialog it is attached to is clicked.
 */
package app.scan.task;

import android.app.Activity;
import android.content.DialogInterface;

import app.helper.AppUtils;

public class IndexedPermissionRequestClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int requestCode;
    public final String[] permissions;

    public IndexedPermissionRequestClickListener(Activity activity, int requestCode, String[] permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index is not checked, so any dialog button triggers the request. The
        // second argument is always null.
        AppUtils.requestPermissions(activity, null, requestCode, permissions);
    }
}
