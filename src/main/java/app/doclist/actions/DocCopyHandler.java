/*
 * Runs when copying the selected documents is confirmed. It stores a copy flag and pendingPaths in
 * the shared MainActivity parameter map, opens DocListMoveActivity, and leaves edit mode.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;

public class DocCopyHandler extends Handler {
    public final DocListActivity activity;

    public DocCopyHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both keys are written before startActivity, so the next screen finds them already set.
        MainActivity.getParams(activity.mActivity).put("move_item_is_copy", 1);
        MainActivity.getParams(activity.mActivity).put("move_item_list", activity.pendingPaths);
        activity.startActivity(new Intent(activity, DocListMoveActivity.class));
        activity.setEditMode(false);
    }
}
