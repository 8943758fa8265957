/*
 * A value-change listener that ignores every value and type it receives; the preview activity
 * passed to it is not kept.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfPreviewActivity;

import app.view.ValueChangeListener;

public class PdfPreviewEmptyListener implements ValueChangeListener {

    public PdfPreviewEmptyListener(PdfPreviewActivity activity) {
    }

    @Override
    public void onValueChanged(int value, int type) {
    }
}
