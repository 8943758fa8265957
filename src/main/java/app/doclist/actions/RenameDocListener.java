/*
 * Confirms a rename of the document open in ImageWordOneActivity. It checks the typed name,
 * rejects a name already taken by another file in the same directory, then moves the file, updates
 * the title, fileName and openListPath, and stores the new path in MainActivity's params under
 * "open_list_path".
 */
package app.doclist.actions;

import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

public class RenameDocListener implements DialogInputMore.OnConfirmListener {

    public final ImageWordOneActivity activity;
    public final DialogInputMore dialog;

    public RenameDocListener(ImageWordOneActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> inputArr) {
        // With no open path there is nothing to rename, so the dialog stays open and "修改失败" is
        // shown.
        if (activity.openListPath == null) {
            Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
            return;
        }

        String name = inputArr.get(0);
        if (name.equals("")) {
            Toast.makeText(activity, R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        String parentDir = AppUtils.createParentDirs(activity.openListPath);
        String newPath = TextBuilders.concatTwo(parentDir, name);
        // A clash is ignored when newPath equals the current path, so confirming the unchanged
        // name succeeds.
        if (AppUtils.containsFileName(parentDir, name) && !newPath.equals(activity.openListPath)
        ) {
            int text = R.string.image_new_file_exists;
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        activity.fileName = name;
        activity.titleView.setText(name);
        // The move and path update happen only for a real change; the params entry is written
        // either way.
        if (!newPath.equals(activity.openListPath)) {
            AppUtils.moveFileOrFolder(activity.openListPath, newPath);
            activity.openListPath = newPath;
        }
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();

        MainActivity.getParams(activity).put("open_list_path", newPath);
    }
}
