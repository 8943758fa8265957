/*
 * Handles confirmation of a text-input dialog on the long-image screen. The first entered value
 * becomes the title shown by the activity, and the dialog stays open until a non-empty name
 * arrives.
 */
package app.doclist.actions;

import android.text.TextUtils;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity2;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

public class FileNameInputListener2 implements DialogInputMore.OnConfirmListener {

    private final ImageLongActivity2 activity;
    private final DialogInputMore dialog;

    public FileNameInputListener2(ImageLongActivity2 activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> inputs) {
        // Only the first input is read, so inputs must hold at least one entry or get(0) throws.
        String name = inputs.get(0);
        // TextUtils.isEmpty treats null and "" alike, so both show the file-name hint and leave
        // the dialog open for another try.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(activity, R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        activity.titleView.setText(name);
    }
}
