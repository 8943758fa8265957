/*
 * Applies the watermark chosen in the ink dialog to the PDF preview by storing it on the activity
 * and handing the same object to the preview adapter.
 */
package app.doclist.actions;

import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.adapter.PdfPreviewAdapter;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInk;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WaterMarkInfo;

public class WatermarkApplyListener implements DialogInk.OnInkConfirmListener {
    public final PDFPreviewRecycleActivity activity;

    public WatermarkApplyListener(PDFPreviewRecycleActivity activity) {
        this.activity = activity;
    }

    @Override public void onConfirm(String text, int color, float size, float opacity) {
        // Both null and "" clear the watermark, so an empty text removes any watermark shown
        // before.
        if (TextUtils.isEmpty(text)) {
            activity.watermarkInfo = null;
        } else {
            // The constructor takes opacity before size, which is the reverse of the order in
            // which the callback receives them.
            activity.watermarkInfo = new WaterMarkInfo(text, color, opacity, size);
        }
        PdfPreviewAdapter adapter = activity.adapter;
        adapter.waterMarkInfo = activity.watermarkInfo;
        // Every item is redrawn, because the watermark applies to all pages.
        adapter.notifyDataSetChanged();
    }
}
