/*
 * Bridges a color-picker popup to the PDF preview screen: each color the popup reports becomes the
 * preview's annotation color.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import colorpicker.widget.PopupController;

public class CorrectResultListener extends PopupController.SimpleColorObserver {

    private final PdfPreviewActivity activity;

    public CorrectResultListener(PdfPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        activity.setAnnotColor(color);
    }
}
