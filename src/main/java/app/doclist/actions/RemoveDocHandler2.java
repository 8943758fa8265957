/*
 * On a message, asks for confirmation before moving the selected documents into the recycle
 * folder. Confirming reloads the list and shows a snackbar that links to the recycle list.
 * Cancelling does nothing.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

import com.google.android.material.snackbar.Snackbar;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import app.helper.AppUtils;

public class RemoveDocHandler2 extends Handler {

    private final HomeV2Activity activity;

    public RemoveDocHandler2(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogCheck dialog = new DialogCheck(PubBaseMainActivity.activity);
        dialog.setTitleText(activity.getString(R.string.pop_doc_remove_title));
        dialog.setMessageText(activity.getString(R.string.pop_doc_remove_content));
        dialog.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onDone() {
                // The selection is read when the user confirms, not when the dialog opens, and is
                // kept in pendingPaths on the activity.
                activity.pendingPaths = activity.getSelectedPaths();
                // Move each selected document into the recycle folder
                for (String path : activity.pendingPaths) {
                    // Only the file name is kept, so ".../docs/a.json" is moved into the recycle
                    // folder as "a.json".
                    String recyclePath = AppUtils.getRecyclePath(AppUtils.getFileName(path));
                    AppUtils.moveFileOrFolder(path, recyclePath);
                }
                // The list is reloaded before the snackbar appears, so the moved documents are
                // already gone from it.
                activity.loadDocs();
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar.make(activity.docListView, activity.getString(R.string.resolve_doc), 0)
                        .setAction(activity.getString(R.string.my_recycle), new HomeRecycleClickListener(activity))
                        .show();
                activity.setEditMode(false);
            }

            @Override
            public void onCancle() {
            }
        };
        dialog.show();
    }

}
