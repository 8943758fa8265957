/*
 * When its message arrives, stores the pending paths and a move flag in the params map, starts
 * DocListMoveActivity, and turns select mode off.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoveActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class MoveHandler extends Handler {
    public final DocListV2Activity activity;

    public MoveHandler(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // 0 marks a move rather than a copy
        MainActivity.getParams(activity.mActivity).put("move_item_is_copy", 0);
        // The flag and the list are both written before the new screen is launched, so it finds
        // them when it starts.
        MainActivity.getParams(activity.mActivity).put("move_item_list", activity.pendingPaths);
        activity.startActivity(new Intent(activity, DocListMoveActivity.class));
        activity.setSelectMode(false);
    }
}
