/*
 * Reacts to the PDF preview's check dialog: confirming opens the export list screen, and
 * cancelling leaves the preview unchanged.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import com.obmeren.publicklib.dialog.DialogCheck;

public class PdfPreviewDoneListener implements DialogCheck.DialogCheckListener {

    private final PdfPreviewActivity activity;

    public PdfPreviewDoneListener(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        // A new ExportListActivity is launched on each confirm, with the preview activity as the
        // context.
        activity.startActivity(new Intent(activity, ExportListActivity.class));
    }

    @Override
    public void onCancle() {

    }
}
