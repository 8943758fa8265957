/*
 * Starts the copy flow for the home screen's pending documents. It stores move_item_is_copy = 1
 * and activity.pendingPaths in the shared params before starting DocListMoveActivity, so both are
 * set when that screen opens. It then leaves edit mode.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

public class MoveDocCopyHandler extends Handler {
    public final HomeV2Activity activity;

    public MoveDocCopyHandler(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity.getParams(activity.mActivity).put("move_item_is_copy", 1);
        MainActivity.getParams(activity.mActivity).put("move_item_list", activity.pendingPaths);
        Intent intent = new Intent(activity, DocListMoveActivity.class);
        activity.startActivity(intent);
        activity.setEditMode(false);
    }
}
