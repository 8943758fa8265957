/*
 * Handles a delete confirmation dialog for a signature file in the PDF preview. Confirming deletes
 * fileName and then refreshes the signature list so the file no longer shows; cancelling does
 * nothing.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import app.helper.AppUtils;

import com.obmeren.publicklib.dialog.DialogCheck;

public class ConfirmDeleteListener implements DialogCheck.DialogCheckListener {

    public final PdfPreviewActivity activity;
    public final String fileName;

    public ConfirmDeleteListener(PdfPreviewActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onDone() {
        AppUtils.deleteFile(fileName);
        activity.refreshSignatureList();
    }

    @Override
    public void onCancle() {

    }
}
