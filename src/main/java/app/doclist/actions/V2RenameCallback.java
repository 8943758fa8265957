/*
 * Checks and applies the name typed into the document list's rename dialog. It builds the target
 * from the parent directory plus the new name. It refuses an empty name, or one already used in
 * that directory, with a toast that depends on whether the item is a folder. On success it moves
 * the item only if the path changed, calls CloudSync.synRemove with the old path, dismisses the
 * dialog and reloads the document list.
 */
package app.doclist.actions;

import app.helper.AppUtils;
import app.cos.session.CloudSync;
import app.util.text.TextBuilders;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class V2RenameCallback implements DialogInputMore.OnConfirmListener {

    public final DocListV2Activity activity;
    public final String path;
    public final File file;
    public final DialogInputMore dialog;

    public V2RenameCallback(DocListV2Activity activity, String path, File file, DialogInputMore input) {
        this.activity = activity;
        this.path = path;
        this.file = file;
        this.dialog = input;
    }

    @Override
    public void onConfirm(List<String> vals) {
        String fileName = vals.get(0);
        // Only the string result is used: concatTwo joins it with fileName, and the equality test
        // against path decides whether a move is needed.
        String dir = AppUtils.createParentDirs(path);
        String newPath = TextBuilders.concatTwo(dir, fileName);

        // Returning here leaves the dialog open, so the user can edit the name and confirm again.
        if (fileName.equals("")) {
            int msg = R.string.input_hint_file_name;
            if (file.isDirectory()) {
                msg = R.string.input_hint_new_folder;
            }
            Toast.makeText(activity, msg,  Toast.LENGTH_SHORT).show();
            return;
        }

        // A clash is ignored when newPath equals path. For example, confirming "notes" unchanged
        // for ".../notes" skips the move, yet synRemove, the success toast and the reload still
        // run.
        if (AppUtils.containsFileName(dir, fileName) && !newPath.equals(path)) {
            int msg = R.string.image_new_file_exists;
            if (file.isDirectory()) {
                msg = R.string.input_exists_new_folder;
            }
            Toast.makeText(activity, msg,  Toast.LENGTH_SHORT).show();
            return;
        }

        if (!newPath.equals(path)) {
            AppUtils.moveFileOrFolder(path, newPath);
        }
        CloudSync.synRemove(activity, path);
        Toast.makeText(activity, R.string.alert_succ,  Toast.LENGTH_SHORT).show();
        dialog.dismiss();

        activity.reloadDocList();
    }
}
