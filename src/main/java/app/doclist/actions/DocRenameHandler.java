/*
 * Opens a one-field rename dialog prefilled with the current name, using a hint chosen by whether
 * the path is a directory. The typed result goes to RenameConfirmListener, which validates it and
 * performs the move.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import app.helper.AppUtils;

import java.io.File;

public class DocRenameHandler extends Handler {
    public final DocListActivity activity;

    public final String path;

    public DocRenameHandler(DocListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        DocListActivity activeInstance = DocListActivity.activeInstance;
        // The same File object is shared with the listener, which uses it to pick its own folder
        // or file messages.
        File file = new File(path);
        DialogInputMore dialog = new DialogInputMore(PubBaseMainActivity.activity);
        dialog.title = activity.getString(R.string.text_rename);
        dialog.addFocusedInput(activity.getString(file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name), AppUtils.getFileName(path), 0, true);
        dialog.listener = new RenameConfirmListener(activity, path, file, dialog);
        dialog.show();
        // Edit mode ends as soon as the dialog opens, not after confirmation, so cancelling the
        // dialog still leaves edit mode.
        activity.setEditMode(false);
    }
}
