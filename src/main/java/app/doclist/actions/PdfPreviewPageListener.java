package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import colorpicker.widget.PopupController;

/**
 * Forwards the colour picked in the popup to the PDF preview's annotation pen.
 */
public class PdfPreviewPageListener extends PopupController.SimpleColorObserver {

    private final PdfPreviewActivity activity;

    public PdfPreviewPageListener(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        activity.setAnnotColor(color);
    }
}
