/*
 * Validates the name typed into the new-folder dialog, creates that folder under the app's data
 * path, and refreshes the document list. Invalid input shows a toast and leaves the dialog open
 * for another try.
 */
package app.doclist.actions;

import android.text.TextUtils;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

import app.helper.AppUtils;

public class CreateFolderListener implements DialogInputMore.OnConfirmListener {

    private final HomeV2Activity activity;
    private final DialogInputMore dialog;

    public CreateFolderListener(HomeV2Activity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> strings) {
        // Only the first input field is used as the folder name.
        String newName = strings.get(0);
        String parentPath = AppUtils.getDataPath("");
        // Whitespace-only names such as "   " are rejected just like empty ones.
        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
            Toast.makeText(activity, R.string.input_hint_new_folder, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.containsFileName(parentPath, newName)) {
            Toast.makeText(activity, R.string.input_exists_new_folder, Toast.LENGTH_SHORT).show();
        } else {
            // The name is trimmed here, so " Receipts " creates a folder named "Receipts".
            new File(parentPath + "/" + newName.trim()).mkdirs();
            Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
            // The dialog closes and the list reloads only on success, so the new folder appears at
            // once.
            dialog.dismiss();
            activity.loadDocs();
        }
    }

}
