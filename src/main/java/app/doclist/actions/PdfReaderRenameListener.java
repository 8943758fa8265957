package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFReaderActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

/**
 * Applies the file name entered in the rename dialog to the PDF reader; an empty name
 * only shows a hint.
 */
public class PdfReaderRenameListener implements DialogInputMore.OnConfirmListener {

    public final PDFReaderActivity activity;
    public final DialogInputMore dialog;

    public PdfReaderRenameListener(PDFReaderActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> inputs) {
        // Only the first entry is read, and an empty list throws IndexOutOfBoundsException.
        String name = inputs.get(0);
        // An empty name keeps the dialog open with a hint. Names of only spaces pass and become
        // the title.
        if (name.equals("")) {
            Toast.makeText(activity, R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            activity.pdfName = name;
            activity.titleView.setText(activity.pdfName);
        }
    }
}
