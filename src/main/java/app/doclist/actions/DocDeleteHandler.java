/*
 * Asks the user to confirm removal of the selected documents. On confirmation it moves each
 * selected path into the recycle folder under its own file name, reloads the folder list, and
 * shows a snackbar whose action is handled by DocListRecycleBinClickListener. Cancelling the
 * dialog changes nothing.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import com.google.android.material.snackbar.Snackbar;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import app.helper.AppUtils;

public class DocDeleteHandler extends Handler {
    public final DocListActivity activity;

    public DocDeleteHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListActivity activeInstance = DocListActivity.activeInstance;
        activity.getSelectedPaths();
        // The dialog is built on the shared PubBaseMainActivity.activity context, not on this
        // activity.
        DialogCheck dialog = new DialogCheck(PubBaseMainActivity.activity);
        dialog.setTitleText(activity.getString(R.string.pop_doc_remove_title));
        dialog.setMessageText(activity.getString(R.string.pop_doc_remove_content));
        dialog.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onDone() {
                DocListActivity activeInstance = DocListActivity.activeInstance;
                // The selection is read again inside onDone, so it reflects the state at the
                // moment of confirmation, and pendingPaths is overwritten with it.
                activity.pendingPaths = activity.getSelectedPaths();
                // Selected documents are moved into the recycle bin instead of being deleted
                for (String path : activity.pendingPaths) {
                    // Only the file name is kept for the destination, so two selected items with
                    // the same name map to the same recycle path.
                    AppUtils.moveFileOrFolder(path, AppUtils.getRecyclePath(AppUtils.getFileName(path)));
                }
                // The list is refreshed after all moves are done, so the removed entries are gone
                // before the snackbar appears.
                activity.refreshFolderList();
                Snackbar makeSnackbar = Snackbar.make(activity.docListView, activity.getString(R.string.resolve_doc), Snackbar.LENGTH_LONG);
                makeSnackbar.setAction(activity.getString(R.string.my_recycle), new DocListRecycleBinClickListener(activity));
                makeSnackbar.show();
                DocDeleteHandler.this.activity.setEditMode(false);
            }

            @Override
            public void onCancle() {
            }
        };
        dialog.show();
    }
}
