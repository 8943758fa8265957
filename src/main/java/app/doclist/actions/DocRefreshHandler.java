/*
 * Starts the activity's runOcrTask on pendingPaths, then leaves edit mode; the Message content is
 * never read, so any message triggers the same work.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

public class DocRefreshHandler extends Handler {
    public final DocListActivity activity;

    public DocRefreshHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // pendingPaths is read before selection mode is turned off.
        activity.runOcrTask(activity.pendingPaths);
        activity.setEditMode(false);
    }
}
