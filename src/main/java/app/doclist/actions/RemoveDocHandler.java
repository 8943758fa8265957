/*
 * On its message, asks the user to confirm removal of the selected documents. On confirm it moves
 * each one into the recycle bin, reloads the list, and shows a snackbar whose action opens the
 * recycle bin. Cancelling does nothing.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

import com.google.android.material.snackbar.Snackbar;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.util.Iterator;

public class RemoveDocHandler extends Handler {
    public final DocListV2Activity activity;

    public RemoveDocHandler(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        DocListV2Activity activity2 = this.activity;
        DocListV2Activity instance = DocListV2Activity.instance;
        // The returned selection is not kept here; the paths are collected again inside onDone
        // once the user confirms.
        activity2.collectSelectedPaths();
        DialogCheck dialogCheck = new DialogCheck(PubBaseMainActivity.activity);
        dialogCheck.setTitleText(this.activity.getString(R.string.pop_doc_remove_title));
        dialogCheck.setMessageText(this.activity.getString(R.string.pop_doc_remove_content));
        dialogCheck.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onDone() {
                DocListV2Activity activity = RemoveDocHandler.this.activity;
                DocListV2Activity instance = DocListV2Activity.instance;
                // Select mode is turned off before the selection is collected below into
                // pendingPaths, which the loop then reads.
                activity.setSelectMode(false);
                DocListV2Activity activity2 = RemoveDocHandler.this.activity;
                activity2.pendingPaths = activity2.collectSelectedPaths();
                // Move every selected document into the recycle bin
                Iterator<String> it = activity2.pendingPaths.iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    // Each item's target is getRecyclePath applied to its bare file name. For
                    // example, a path ending in Scan1 moves to the recycle path for Scan1.
                    AppUtils.moveFileOrFolder(next, AppUtils.getRecyclePath(AppUtils.getFileName(next)));
                }
                // The list is reloaded after all moves, so removed items are gone before the
                // snackbar appears.
                activity2.reloadDocList();
                Snackbar bar = Snackbar.make(activity2.docListView, activity2.getString(R.string.resolve_doc), 0);
                bar.setAction(activity2.getString(R.string.my_recycle), new DocListV2RecycleBinClickListener(activity2));
                bar.show();
            }

            @Override
            public void onCancle() {
            }
        };
        dialogCheck.show();
    }
}
