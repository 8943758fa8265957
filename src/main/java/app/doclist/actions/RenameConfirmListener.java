/*
 * Validates and applies the name typed in the rename dialog. The new path is the parent folder of
 * the old path joined with the typed name. An empty name, or a name already used by a different
 * entry, is rejected with a toast. Otherwise the entry is moved, removed through
 * CloudSync.synRemove, and the folder list is refreshed.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import app.cos.session.CloudSync;
import app.helper.AppUtils;
import app.util.text.TextBuilders;

import java.io.File;
import java.util.List;

public class RenameConfirmListener implements DialogInputMore.OnConfirmListener {
    public final DocListActivity activity;

    public final String path;

    public final File file;

    public final DialogInputMore more;

    public RenameConfirmListener(DocListActivity activity, String path, File file, DialogInputMore more) {
        this.activity = activity;
        this.path = path;
        this.file = file;
        this.more = more;
    }

    @Override
    public void onConfirm(List<String> inputs) {
        String name = inputs.get(0);
        // The returned parent is both the base of the new path and the folder searched for name
        // clashes.
        String parent = AppUtils.createParentDirs(path);
        String path2 = TextBuilders.concatTwo(parent, name);
        if (name.equals("")) {
            Toast.makeText(activity, file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.containsFileName(parent, name) && !path2.equals(path)) {
            Toast.makeText(activity, file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists, Toast.LENGTH_SHORT).show();
        } else {
            // Example: confirming the same name skips the move but still runs synRemove, shows the
            // success toast and refreshes the list.
            if (!path2.equals(path)) {
                AppUtils.moveFileOrFolder(path, path2);
            }
            // synRemove receives the old path, after the entry has already been moved.
            CloudSync.synRemove(activity, path);
            Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
            // The dialog is dismissed only here; both error toasts leave it open for another try.
            more.dismiss();
            DocListActivity activeInstance = DocListActivity.activeInstance;
            activity.refreshFolderList();
        }
    }
}
