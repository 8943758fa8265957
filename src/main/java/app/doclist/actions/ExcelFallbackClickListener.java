/*
 * Dialog click that tries to open the activity's Excel file through AppUtils2.openWithOffice as
 * type XLS, and shows a toast when that fails.
 */
package app.doclist.actions;

import android.content.DialogInterface;

import app.helper.AppUtils;
import app.scanner.util.AppUtils2;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExcelPreviewActivity;

import com.yalantis.ucrop.R;

import app.common.log.Logger;

public class ExcelFallbackClickListener implements DialogInterface.OnClickListener {
    public final ExcelPreviewActivity activity;

    public ExcelFallbackClickListener(ExcelPreviewActivity activity, String s) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            AppUtils2.openWithOffice(activity.mActivity, activity.excelPath, "XLS");
            Logger.log("type:XLS");
        } catch (Throwable th) {
            AppUtils.showToastRes(activity.mActivity, R.string.file_not_open_msg);
        }
    }
}
