/*
 * Asks the user to confirm removing the selected documents and, on confirmation, deletes them
 * locally and from cloud sync. The dialog's listener first removes the cloud copies of each
 * document's images, both plain and "_edit". It then deletes each selected document path and its
 * cloud copy, and finally leaves select mode and reloads the list.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

import com.obmeren.publicklib.dialog.DialogCheck;
import com.yalantis.ucrop.R;

import java.util.List;

import app.cos.session.CloudSync;
import app.helper.AppUtils;

public class DeleteDocHandler extends Handler {
    public final DocListMoreActivity activity;

    public DeleteDocHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Select mode is left as soon as the dialog is built, so cancelling also exits it.
        this.activity.setSelectMode(false);

        DialogCheck dialog;
        dialog = new DialogCheck(this.activity);
        dialog.setTitleText(this.activity.getString(R.string.pop_doc_remove_title));
        dialog.setMessageText(this.activity.getString(R.string.pop_doc_remove_content));
        dialog.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onDone() {
                // Image paths are gathered from selectedPaths before the second loop deletes those
                // documents.
                List<String> newList =
                        activity.readImagePathsFromJsonList(activity.selectedPaths);

                for (String ss : newList) {
                    String name = AppUtils.getFileName(ss);
                    CloudSync.synRemove(activity, AppUtils.getImagePath(name));
                    CloudSync.synRemove(activity, AppUtils.getImagePath(name + "_edit"));
                }

                for (String ss : activity.selectedPaths) {
                    AppUtils.deleteDocRecursive(ss);
                    CloudSync.synRemove(activity, ss);
                }
                activity.setSelectMode(false);
                activity.reloadUI();
            }

            @Override
            public void onCancle() {
            }
        };
        dialog.show();
    }
}
