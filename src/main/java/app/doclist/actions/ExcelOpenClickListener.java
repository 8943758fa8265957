/*
 * Dialog click that hands the Excel file path, wrapped in a one-element list, to shareImages and
 * shows a hint toast if that call throws.
 */
package app.doclist.actions;

import android.content.DialogInterface;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExcelPreviewActivity;

import java.util.ArrayList;

/**
 * Dialog button that opens the Excel file through shareImages.
 */
public class ExcelOpenClickListener implements DialogInterface.OnClickListener {
    public final ExcelPreviewActivity activity;

    public ExcelOpenClickListener(ExcelPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ArrayList paths = new ArrayList();
            paths.add(activity.excelPath);
            activity.shareImages(paths);
        } catch (Throwable e) {
            // Any Throwable from shareImages, not only a missing app to handle the file, leads to
            // this fixed message.
            AppUtils.showToastIfNotEmpty(activity.mActivity, "未检测到可打开该文件的App，您可以将文件分享到微信、QQ等平台使用电脑打开");
        }
    }
}
