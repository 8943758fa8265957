/*
 * On any message, opens the share dialog for the activity's pending documents with the stored path
 * and the current folder, then leaves edit mode.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

public class ProcessDocHandler extends Handler {
    private final HomeV2Activity activity;
    private final String path;

    public ProcessDocHandler(HomeV2Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showShareDialog(activity.pendingPaths, true, path, activity.currentPath);
        activity.setEditMode(false);
    }

}
