/*
 * Dialog button listener that opens the preview activity's Excel file in an outside app. It uses
 * the WPS helper when the channel name contains "huawei" and the Office helper otherwise. Any
 * throwable from either call shows a fixed toast instead.
 */
package app.doclist.actions;

import android.content.DialogInterface;

import core.common.util.config.AppConfig;
import app.common.log.Logger;
import app.helper.AppUtils;
import app.scanner.util.AppUtils2;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExcelPreviewActivity;

public class ExcelOpenClickListener2 implements DialogInterface.OnClickListener {

    public final ExcelPreviewActivity activity;

    public ExcelOpenClickListener2(ExcelPreviewActivity activity, String type) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            if (AppConfig.channelName.contains("huawei")) {
                AppUtils2.openWithWps(this.activity.mActivity, this.activity.excelPath, "XLS");
            } else {
                AppUtils2.openWithOffice(this.activity.mActivity, this.activity.excelPath, "XLS");
            }
            // This is logged only when the open call returns without throwing.
            Logger.log("type:XLS");
        } catch (Throwable unused) {
            // Catching Throwable covers a missing app to open the file as well as any other
            // failure in the open helpers.
            AppUtils.showToastIfNotEmpty(this.activity.mActivity, "未检测到可打开该文件的App，您可以将文件分享到微信、QQ等平台使用电脑打开");
        }
    }
}
