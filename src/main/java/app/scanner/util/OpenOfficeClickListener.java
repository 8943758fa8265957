/*
 * Dialog click handler that opens filePath through AppUtils2.openWithOffice, with fileType
 * expected to be DOC, XLS or PPT.
 */
package app.scanner.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.me.utils.R;

public class OpenOfficeClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final String filePath;
    public final String fileType;

    public OpenOfficeClickListener(Activity activity, String filePath, String fileType) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // openWithOffice catches its own launch failures, so this catch only sees errors
            // raised outside that try, such as while creating the URI.
            AppUtils2.openWithOffice(activity, filePath, fileType);
        } catch (Throwable e) {
            FileUtils.showToastRes(activity, R.string.file_not_open_msg);
        }
    }
}
