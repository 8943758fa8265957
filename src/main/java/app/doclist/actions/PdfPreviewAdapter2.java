/*
 * Extends AbstractBase without adding members; the constructor ignores the activity it receives.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;

public class PdfPreviewAdapter2 extends AbstractBase {

    public PdfPreviewAdapter2(PDFPreviewRecycleActivity pdfPreviewRecycleActivity) {
    }

}
