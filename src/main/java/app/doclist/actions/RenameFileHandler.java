/*
 * Builds the rename input for one path and hands confirmation to a HomeRenameListener given the
 * activity, path, File and dialog.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.io.File;

import app.helper.AppUtils;

/**
 * Shows a rename dialog prefilled with the current name. HomeRenameListener handles confirm.
 */
public class RenameFileHandler extends Handler {
    public final HomeV2Activity activity;
    public final String path;

    public RenameFileHandler(HomeV2Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        File file = new File(path);
        // The dialog is created on PubBaseMainActivity.activity, not on this activity.
        DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
        dialog.title = activity.getString(R.string.text_rename);
        // The hint is chosen by whether path is a directory at the moment the message is handled.
        dialog.addFocusedInput(activity.getString(file.isDirectory() ? R.string.input_hint_new_folder
                : R.string.input_hint_file_name), AppUtils.getFileName(path), 0, true);
        dialog.listener = new HomeRenameListener(activity, path, file, dialog);
        dialog.show();
        // Edit mode is left right after the dialog shows, before the user confirms or cancels.
        activity.setEditMode(false);
    }
}
