/*
 * Handles the save menu in the PDF preview. Only item 0 does anything: it saves the PDF with mode
 * 2 to a temp path named after pdfName, so a pdfName of "scan" gives "scan.pdf".
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import app.dialog.PopupListDialog;
import app.helper.AppUtils;

public class SaveOptionListener implements PopupListDialog.ItemSelectListener {
    public final PdfPreviewActivity activity;

    public SaveOptionListener(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            activity.savePdf(AppUtils.getTempPath(activity.pdfName + ".pdf"), 2);
        }
    }
}
