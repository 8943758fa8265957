/*
 * Requests the held permissions with the fixed request code 4 when any button of the dialog it is
 * attached to is clicked.
 */
package app.scan.task;

import android.app.Activity;
import android.content.DialogInterface;

import app.helper.AppUtils;

public class PermissionRequestClickListener4 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String[] permissions;

    public PermissionRequestClickListener4(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index is not read, so every button of the dialog leads here.
        AppUtils.requestPermissions(activity, null, 4, permissions);
    }
}
