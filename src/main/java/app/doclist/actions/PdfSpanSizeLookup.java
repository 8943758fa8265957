/*
 * Gives grid span sizes for PdfV2Activity's list: a ToolBean with itemType 0 spans 4 columns and
 * every other item spans 1, looked up by position in activity.adapter.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import androidx.recyclerview.widget.GridLayoutManager;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfV2Activity;

public class PdfSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final PdfV2Activity activity;

    public PdfSpanSizeLookup(PdfV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int i) {
        return ((ToolBean) activity.adapter.getData().get(i)).itemType == 0 ? 4 : 1;
    }
}
