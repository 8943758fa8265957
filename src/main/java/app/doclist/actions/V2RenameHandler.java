/*
 * On any message, opens a rename dialog for the stored path on the document list screen. The input
 * is prefilled with the current name, and the hint depends on whether the path is a folder. A
 * V2RenameCallback receives the same File and dialog to validate the name, show matching messages
 * and close the dialog.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.io.File;

public class V2RenameHandler extends Handler {

    public final DocListV2Activity activity;
    public final String path;

    public V2RenameHandler(DocListV2Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message message) {
        DocListV2Activity activity = this.activity;
        String path = this.path;
        File file = new File(path);
        // The dialog is built on the static PubBaseMainActivity.activity rather than on the
        // DocListV2Activity held here. Strings, the callback and the select-mode change all still
        // use this handler's activity.
        DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
        dialog.title = activity.getString(R.string.text_rename);
        dialog.addFocusedInput(activity.getString(file.isDirectory() ? R.string.input_hint_new_folder
                : R.string.input_hint_file_name), AppUtils.getFileName(path), 0, true);
        dialog.listener = new V2RenameCallback(activity, path, file, dialog);
        dialog.show();
        // Selection mode ends as soon as the dialog is shown, whether or not the rename is later
        // confirmed.
        this.activity.setSelectMode(false);
    }

}
