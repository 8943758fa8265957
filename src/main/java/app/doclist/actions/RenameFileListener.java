/*
 * Confirm handler for the rename dialog on the paper screen. It takes the first input as the new
 * name and rejects an empty name, or a name already present in the same folder. Otherwise it moves
 * the file or folder and then updates the title, the activity's listPath and the shared
 * open_list_path.
 */
package app.doclist.actions;

import android.widget.TextView;
import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameFileListener implements DialogInputMore.OnConfirmListener {
    public final ImagePaperActivity activity;
    public final String oldPath;
    public final File file;
    public final DialogInputMore dialog;

    public RenameFileListener(ImagePaperActivity activity, String oldPath, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.oldPath = oldPath;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> list) {
        String name = list.get(0);
        String parentDir = AppUtils.createParentDirs(this.oldPath);
        // The new path is the parent directory string joined with the typed name. It is built
        // before validation but is used only once the checks pass.
        String newPath = TextBuilders.concatTwo(parentDir, name);
        // For an empty name nothing changes and the dialog stays open. The hint wording depends on
        // whether the original is a folder.
        if (name.equals("")) {
            Toast.makeText(this.activity,
                    this.file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // A name already present in the folder is accepted only when it resolves back to the old
        // path. Confirming the unchanged name therefore skips the move but still shows success.
        if (AppUtils.containsFileName(parentDir, name) && !newPath.equals(this.oldPath)) {
            Toast.makeText(this.activity,
                    this.file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPath.equals(this.oldPath)) {
            AppUtils.moveFileOrFolder(this.oldPath, newPath);
        }
        Toast.makeText(this.activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
        ((TextView) this.activity.findViewById(R.id.text_title)).setText(name);
        ImagePaperActivity paperActivity = this.activity;
        // listPath and open_list_path are both set to the new path, even when it is unchanged, so
        // later reads follow the renamed item.
        paperActivity.listPath = newPath;
        MainActivity.getParams(paperActivity).put("open_list_path", newPath);
    }
}
