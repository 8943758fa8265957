/*
 * Confirm callback of a check dialog in the PDF reader: confirming starts the export list screen
 * straight away, with no ad step and no extras on the intent, while cancelling does nothing.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFReaderActivity;

import com.obmeren.publicklib.dialog.DialogCheck;

/**
 * Opens {@code ExportListActivity} from the PDF reader on confirmation.
 */
public class ReaderExportListener implements DialogCheck.DialogCheckListener {

    public final PDFReaderActivity activity;

    public ReaderExportListener(PDFReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        activity.startActivity(new Intent(activity, ExportListActivity.class));
    }

    @Override
    public void onCancle() {
    }
}
