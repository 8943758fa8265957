/*
 * Handles the result of the VIP dialog shown from the PDF preview. Cancelling goes on to save the
 * PDF under a name, while done does nothing here.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import com.obmeren.publicklib.model.VipDialog;

public class PdfPreviewVipListener implements VipDialog.DialogCheckDoneListner {

    private final PdfPreviewActivity activity;

    public PdfPreviewVipListener(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onCancle() {
        activity.savePdfWithName();
    }
}
