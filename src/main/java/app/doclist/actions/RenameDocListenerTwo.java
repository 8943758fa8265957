/*
 * Follows the same rename flow as RenameDocListener for ImageWordTwoActivity: check the name,
 * refuse a clash with another file in the directory, dismiss, set the title and fileName, move the
 * file when the path changed, then record the new path.
 */
package app.doclist.actions;

import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordTwoActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

public class RenameDocListenerTwo implements DialogInputMore.OnConfirmListener {

    public final ImageWordTwoActivity activity;
    public final DialogInputMore dialog;

    public RenameDocListenerTwo(ImageWordTwoActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> inputArr) {
        String name = inputArr.get(0);
        if (name.equals("")) {
            Toast.makeText(activity, R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The directory comes from openListPath, so that path must be set before confirming;
        // newPath is that directory joined with the name by concatTwo.
        String parentDir = AppUtils.createParentDirs(activity.openListPath);
        String newPath = TextBuilders.concatTwo(parentDir, name);
        if (name.equals("")) {
            Toast.makeText(activity, R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.containsFileName(parentDir, name)
                && !newPath.equals(activity.openListPath)) {
            int text = R.string.image_new_file_exists;
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissal waits until every check passes, so a rejected name keeps the dialog open for
        // another try.
        dialog.dismiss();
        activity.fileName = name;
        activity.titleView.setText(name);
        // The move runs only on a real change, but openListPath and the "open_list_path" param are
        // set to newPath in every successful case.
        if (!newPath.equals(activity.openListPath)) {
            AppUtils.moveFileOrFolder(activity.openListPath, newPath);
        }

        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        MainActivity.getParams(activity).put("open_list_path", newPath);
        activity.openListPath = newPath;
    }
}
