/*
 * Reacts to the check dialog on the PDF selection screen: confirming opens the export list screen,
 * and cancelling leaves the selection screen unchanged.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import com.obmeren.publicklib.dialog.DialogCheck;

public class PdfSelectDoneListener implements DialogCheck.DialogCheckListener {

    private final PdfSelectInterfaceActivity activity;

    public PdfSelectDoneListener(PdfSelectInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        // A new ExportListActivity is launched on each confirm, with the selection activity as the
        // context.
        activity.startActivity(new Intent(activity, ExportListActivity.class));
    }

    @Override
    public void onCancle() {

    }
}
