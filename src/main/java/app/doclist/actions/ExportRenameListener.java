/*
 * Renames an exported file or folder from dialog input. It validates the name, refuses a clash
 * with an existing entry, moves the item, then closes the dialog and reloads the list.
 */
package app.doclist.actions;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class ExportRenameListener implements DialogInputMore.OnConfirmListener {

    public final ExportListActivity activity;
    public final String oldName;
    public final String dirPath;
    public final File file;
    public final DialogInputMore dialog;

    public ExportRenameListener(
            ExportListActivity activity,
            String oldName,
            String dirPath,
            File file,
            DialogInputMore dialog
    ) {
        this.activity = activity;
        this.oldName = oldName;
        this.dirPath = dirPath;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> values) {
        // The typed text gets oldName appended, so the saved name is the input followed by
        // oldName. The target path is newDirPath, a slash, then that name.
        String newName = values.get(0) + oldName;
        String newDirPath = AppUtils.createParentDirs(dirPath);
        String newPathName = TextBuilders.concatThree(newDirPath, "/", newName);
        // This tests the typed text alone, so it fires whenever the input is empty.
        if (values.get(0).equals("")) {
            // The dialog stays open on this and the next early return, so the user can correct the
            // input.
            Toast.makeText(
                    activity,
                    file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name,
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        // A name clash is reported only when the target differs from dirPath, so confirming an
        // unchanged name still succeeds.
        if (AppUtils.containsFileName(newDirPath, newName) && !newPathName.equals(dirPath)) {
            Toast.makeText(
                    activity,
                    file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists,
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        // The move is skipped when the path is unchanged, yet the success toast, dismissal and
        // reload still run.
        if (!newPathName.equals(dirPath)) {
            AppUtils.moveFileOrFolder(dirPath, newPathName);
        }
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        activity.loadFileList();
    }
}
