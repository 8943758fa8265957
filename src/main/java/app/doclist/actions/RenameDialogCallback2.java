/*
 * Handles the rename dialog for the open list. It checks the typed name against the parent
 * directory, moves the file or folder at savedPath to the new path, then updates the title,
 * listPath and the "open_list_path" param. On an empty or clashing name only a toast is shown and
 * the dialog stays open for another try.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.helper.AppUtils;

import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameDialogCallback2 implements DialogInputMore.OnConfirmListener {
    private final ImageListOne activity;
    private final String savedPath;
    private final File file;
    private final DialogInputMore dialog;

    public RenameDialogCallback2(
            ImageListOne activity,
            String savedPath,
            File file,
            DialogInputMore dialog) {
        this.activity = activity;
        this.savedPath = savedPath;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> inputs) {
        String newName = inputs.get(0);
        String parentDir = AppUtils.createParentDirs(savedPath);
        // The name is appended directly to the value returned by createParentDirs.
        String newPath = TextBuilders.concatTwo(parentDir, newName);
        if (newName.equals("")) {
            // The toast text depends on whether file is a directory, for both the empty-name and
            // the clash case.
            Toast.makeText(activity, file.isDirectory()
                            ? R.string.input_hint_new_folder
                            : R.string.input_hint_file_name,
                    Toast.LENGTH_SHORT).show();
        } else if (AppUtils.containsFileName(parentDir, newName)
                && !newPath.equals(savedPath)) {
            Toast.makeText(activity, file.isDirectory()
                            ? R.string.input_exists_new_folder
                            : R.string.image_new_file_exists,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!newPath.equals(savedPath)) {
                AppUtils.moveFileOrFolder(savedPath, newPath);
            }
            Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            TextView titleText = activity.findViewById(R.id.text_title);
            titleText.setText(newName);
            // listPath and the shared "open_list_path" param follow the move so later reads of the
            // list use the renamed location.
            activity.listPath = newPath;
            MainActivity.getParams(activity).put("open_list_path", newPath);
        }
    }

}
