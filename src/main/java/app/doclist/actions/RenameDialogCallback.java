/*
 * Confirm handler for a rename dialog in BatchEditActivity. It checks the entered name, moves the
 * file or folder when the new path differs, then updates the screen title, listPath and the
 * open_list_path param.
 */
package app.doclist.actions;

import app.util.text.TextBuilders;

import android.widget.TextView;
import android.widget.Toast;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class RenameDialogCallback implements DialogInputMore.OnConfirmListener {
    public final BatchEditActivity activity;
    public final String path;
    public final File file;
    public final DialogInputMore dialog;

    public RenameDialogCallback(BatchEditActivity activity, String path, File file, DialogInputMore dialog) {
        this.activity = activity;
        this.path = path;
        this.file = file;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> list) {
        String name = list.get(0);
        String parent = AppUtils.createParentDirs(path);
        // newPath is computed before validation. It is also used to tell a real name conflict
        // apart from keeping the current name.
        String newPath = TextBuilders.concatTwo(parent, name);
        
        if (name.equals("")) {
            int toastType = file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name;
            Toast.makeText(activity, toastType, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // When the name maps back to the current path, the existing-name check is bypassed and no
        // move happens, but the success toast and the updates below still run.
        if (AppUtils.containsFileName(parent, name) && !newPath.equals(path)) {
            int errorType = file.isDirectory() ? R.string.input_exists_new_folder : R.string.image_new_file_exists;
            Toast.makeText(activity, errorType, Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (!newPath.equals(path)) {
            AppUtils.moveFileOrFolder(path, newPath);
        }
        
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        ((TextView) activity.findViewById(R.id.text_title)).setText(name);
        activity.listPath = newPath;
        // The params entry and listPath both point at the new path, so later reads use the renamed
        // location.
        MainActivity.getParams(activity).put("open_list_path", newPath);
    }
}
