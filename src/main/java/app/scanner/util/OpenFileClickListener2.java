/*
 * Dialog listener that, for any button, tries to open the stored file with its MIME type through
 * AppUtils2.openWithWps. If that throws anything, a toast suggests sharing the file to open it
 * elsewhere.
 */
package app.scanner.util;

import app.helper.AppUtils;

import android.app.Activity;
import android.content.DialogInterface;

public class OpenFileClickListener2 implements DialogInterface.OnClickListener {

    public final String filePath;
    public final String mimeType;
    public final Activity activity;

    public OpenFileClickListener2(Activity activity, String filePath, String mimeType) {
        this.activity = activity;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AppUtils2.openWithWps(activity, filePath, mimeType);
        } catch (Throwable e) {
            AppUtils.showToastIfNotEmpty(activity, "未检测到可打开该文件的App，您可以将文件分享到微信、QQ等平台使用电脑打开");
        }
    }
}
