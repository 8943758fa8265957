/*
 * Checks a folder name from the input dialog and creates the folder under the data root. A blank
 * or whitespace-only name, or one already there, shows a toast and leaves the dialog open.
 * Otherwise the directory is made, a success toast is shown, the dialog is closed and the document
 * list is reloaded.
 */
package app.doclist.actions;

import android.text.TextUtils;
import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class NewFolderInputListener implements DialogInputMore.OnConfirmListener {

    public final DocListV2Activity activity;
    public final DialogInputMore dialog;

    public NewFolderInputListener(DocListV2Activity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> inputs) {
        String name = inputs.get(0);
        String dataPath = AppUtils.getDataPath("");
        // The trimmed check also rejects names made only of spaces, such as "   ".
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            Toast.makeText(this.activity, R.string.input_hint_new_folder, Toast.LENGTH_SHORT).show();
        } else if (AppUtils.containsFileName(dataPath, name)) {
            Toast.makeText(this.activity, R.string.input_exists_new_folder, Toast.LENGTH_SHORT).show();
        } else {
            // Builds dataPath + "/" + the trimmed name, so " Bills " becomes <dataPath>/Bills.
            new File(TextBuilders.buildTwoStrings(dataPath, "/").append(name.trim()).toString()).mkdirs();
            Toast.makeText(this.activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
            this.dialog.dismiss();
            this.activity.reloadDocList();
        }
    }
}
