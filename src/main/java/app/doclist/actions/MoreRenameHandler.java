/*
 * On any message, opens a rename dialog in the folder view for the stored path. The input is
 * prefilled with the current file name, and its hint depends on whether the path is a directory.
 * MoreRenameCallback receives the same File and dialog, so it can choose matching messages and
 * dismiss the dialog once a rename succeeds.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;

public class MoreRenameHandler extends Handler {

    public final DocListMoreActivity activity;
    public final String path;

    public MoreRenameHandler(DocListMoreActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message message) {
        DocListMoreActivity activity = this.activity;
        String path = this.path;
        File file = new File(path);
        DialogInputMore dialog = new DialogInputMore(activity);
        dialog.title = activity.getString(R.string.text_rename);
        dialog.addFocusedInput(activity.getString(file.isDirectory() ? R.string.input_hint_new_folder
                : R.string.input_hint_file_name), AppUtils.getFileName(path), 0, true);
        dialog.listener = new MoreRenameCallback(activity, path, file, dialog);
        dialog.show();
        // Selection mode is switched off right after the dialog is shown, before the user confirms
        // or cancels.
        this.activity.setSelectMode(false);
    }

}
