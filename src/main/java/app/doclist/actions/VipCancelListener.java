/*
 * Listens to the VIP dialog and, when it is cancelled, goes on with saving the PDF through the
 * preview activity's save dialog.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;

import com.obmeren.publicklib.model.VipDialog;

public class VipCancelListener implements VipDialog.DialogCheckDoneListner {
    public final PDFPreviewRecycleActivity activity;

    public VipCancelListener(PDFPreviewRecycleActivity activity) {
        this.activity = activity;
    }

    @Override public void onCancle() {
        activity.savePdfWithDialog();
    }

    /**
     * Confirming the dialog triggers nothing here.
     */
    @Override public void onDone() {
    }
}
