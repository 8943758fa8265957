package app.doclist.actions;

import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import com.yalantis.ucrop.R;

import java.util.List;

/**
 * Applies the file name entered in the rename dialog to the PDF preview; an empty name
 * only shows a hint.
 */
public class PdfRenameListener implements DialogInputMore.OnConfirmListener {

    public final PDFPreviewRecycleActivity activity;
    public final DialogInputMore dialog;

    public PdfRenameListener(PDFPreviewRecycleActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> selected) {
        // Only the first entry is read, and an empty list throws IndexOutOfBoundsException.
        String fileName = selected.get(0);
        // The dialog stays open on an empty name so the user can retry. Names of only spaces pass
        // this check.
        if (fileName.equals("")) {
            // String input is empty.
            Toast.makeText(activity, R.string.input_hint_file_name, Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        activity.pdfName = fileName;
        activity.titleView.setText(activity.pdfName);
    }
}
