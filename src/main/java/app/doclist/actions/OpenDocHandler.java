/*
 * On its message, shows the share dialog for the activity's pending paths with the stored file
 * name and the current path, then leaves select mode.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class OpenDocHandler extends Handler {
    public final DocListV2Activity activity;
    public final String path;

    public OpenDocHandler(DocListV2Activity activity, String path2) {
        this.activity = activity;
        this.path = path2;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.showShareDialog(this.activity.pendingPaths, true, path, this.activity.currentPath);
        this.activity.setSelectMode(false);
    }
}
