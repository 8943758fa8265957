/*
 * Handles the name dialog in the PDF preview. An empty entry shows the file name hint as a toast
 * and keeps the dialog open; any other text closes the dialog, becomes pdfName and is shown in the
 * title view.
 */
package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

public class FileNameInputListener implements DialogInputMore.OnConfirmListener {

    public final PdfPreviewActivity activity;
    public final DialogInputMore dialog;

    public FileNameInputListener(PdfPreviewActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> value) {
        String pdfName = value.get(0);
        // Only the exact empty string is rejected, so a name made only of spaces is accepted.
        if (pdfName.equals("")) {
            Toast.makeText(activity, R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            activity.pdfName = pdfName;
            activity.titleView.setText(pdfName);
        }
    }
}
