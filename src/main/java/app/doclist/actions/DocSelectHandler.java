/*
 * Opens the activity's share dialog for pendingPaths, passing the file name captured at
 * construction and the currentPath as it is when the message runs, then leaves edit mode.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

public class DocSelectHandler extends Handler {
    public final DocListActivity activity;

    public final String fileName;

    public DocSelectHandler(DocListActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.showShareDialog(activity.pendingPaths, true, fileName, activity.currentPath);
        activity.setEditMode(false);
    }
}
