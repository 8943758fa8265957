/*
 * Dialog click handler that passes its one filePath to AppUtils2.shareFiles, whichever button was
 * pressed.
 */
package app.scanner.util;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OpenFileClickListener implements DialogInterface.OnClickListener{

    public final String filePath;
    public final Activity activity;
    public final String fileType;
    public final boolean share;

    public OpenFileClickListener(String filePath, Activity activity, String fileType, boolean share) {
        this.filePath = filePath;
        this.activity = activity;
        this.fileType = fileType;
        this.share = share;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Wrapped in a one-item list because shareFiles takes a list; share chooses between
            // the direct share and the MIME-typed ShareTask, and any throwable shows a fixed
            // toast.
            ArrayList paths = new ArrayList();
            paths.add(filePath);
            AppUtils2.shareFiles(activity, paths, share);
        } catch (Throwable e) {
            FileUtils.showToastIfNotEmpty(activity, "未检测到可打开该文件的App，您可以将文件分享到微信、QQ等平台使用电脑打开");
        }
    }
}
