/*
 * On any message, opens the move screen for the activity's pending paths as a move rather than a
 * copy, with move_item_is_copy set to 0. Both entries go into the shared parameter map before
 * startActivity, and edit mode is turned off after the launch.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;

public class DocMoveHandler extends Handler {
    public final DocListActivity activity;

    public DocMoveHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity.getParams(activity.mActivity).put("move_item_is_copy", 0);
        MainActivity.getParams(activity.mActivity).put("move_item_list", activity.pendingPaths);
        activity.startActivity(new Intent(activity, DocListMoveActivity.class));
        activity.setEditMode(false);
    }

    ;
}
