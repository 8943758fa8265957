package app.doclist.actions;

import app.dialog.PopupListDialog;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFReaderActivity;

/**
 * On the first popup item exports the current PDF to a temporary path named after it.
 */
public class PdfOpenListener implements PopupListDialog.ItemSelectListener {

    public final PDFReaderActivity activity;

    public PdfOpenListener(PDFReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // Only position 0 acts. The temp file is pdfName plus ".pdf", so equal names give the same
        // path.
        if (position == 0) {
            activity.exportPdf(AppUtils.getTempPath(activity.pdfName + ".pdf"), 2);
        }
    }
}
