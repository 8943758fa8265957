/*
 * Renames a home document or folder from dialog input and moves it on disk when the path changes.
 * It then removes oldName from cloud sync, closes the dialog and reloads the documents.
 */
package app.doclist.actions;

import app.cos.session.CloudSync;
import app.helper.AppUtils;
import app.util.text.TextBuilders;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class HomeRenameListener implements DialogInputMore.OnConfirmListener {

    public final HomeV2Activity activity;
    public final String oldName;
    public final File file;
    public final DialogInputMore dialog;

    public HomeRenameListener(HomeV2Activity activity, String oldName, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.oldName = oldName;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> values) {
        String newName = values.get(0);
        String newDirPath = AppUtils.createParentDirs(oldName);
        // Unlike the export rename, no separator is added here, so the new path is newDirPath
        // followed directly by the typed name.
        String newPathName = TextBuilders.concatTwo(newDirPath, newName);
        // Empty input shows a hint and returns before anything is moved or synced, leaving the
        // dialog open.
        if (newName.equals("")) {
            Toast.makeText(
                    activity,
                    file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name,
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        // A clash is reported only when the target differs from oldName, so confirming the same
        // name goes on to succeed.
        if (AppUtils.containsFileName(newDirPath, newName) && !newPathName.equals(oldName)) {
            Toast.makeText(
                    activity,
                    file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists,
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }
        if (!newPathName.equals(oldName)) {
            AppUtils.moveFileOrFolder(oldName, newPathName);
        }
        // synRemove runs with oldName even when the name is unchanged and nothing was moved.
        CloudSync.synRemove(activity, oldName);
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        activity.loadDocs();
    }
}
