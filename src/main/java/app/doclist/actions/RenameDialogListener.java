/*
 * Handles confirmation of the rename dialog for the open list, taking the first input value as the
 * new name under oldPath's parent directory. An empty name, or one already used by another entry,
 * is rejected with a toast while the dialog stays open. Otherwise the file or folder is moved and
 * the title updated. Both activity.openListPath and the shared "open_list_path" parameter are set
 * to the new path, so later operations use it.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameDialogListener implements DialogInputMore.OnConfirmListener {
    public final ImageListTwo activity;
    public final String oldPath;
    public final File file;
    public final DialogInputMore dialog;

    public RenameDialogListener(ImageListTwo activity, String oldPath, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.oldPath = oldPath;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> listData) {
        // Only the first entry of listData is read; an empty list throws IndexOutOfBoundsException
        // here.
        String newName = listData.get(0);
        String parentPath = AppUtils.createParentDirs(oldPath);
        //重命名文件为 newName
        String newPath = TextBuilders.concatTwo(parentPath, newName);
        if (newName.equals("")) {
            // file.isDirectory chooses folder or file wording for the hint.
            Toast.makeText(activity, file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The clash check is waived when the path is unchanged, so confirming the current name
        // succeeds without moving anything.
        if (AppUtils.containsFileName(parentPath, newName) && !newPath.equals(oldPath)) {
            Toast.makeText(activity, file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists, Toast.LENGTH_SHORT).show();
            return;
        } else {
            //执行重命名
            if (!newPath.equals(oldPath)) {
                AppUtils.moveFileOrFolder(oldPath, newPath);
            }
        }
        // Reached both after a move and for an unchanged name; the toast, dismissal and path
        // updates run in either case.
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        ((TextView) activity.findViewById(R.id.text_title)).setText(newName);
        activity.openListPath = newPath;
        MainActivity.getParams(activity).put("open_list_path", newPath);
    }
}
