/*
 * Tells a grid layout how many columns each item of the apps screen's adapter spans, judged by the
 * itemType of the ToolBean at that position.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import androidx.recyclerview.widget.GridLayoutManager;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsV2Activity;

public class AppsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final AppsV2Activity appsActivity;

    public AppsSpanSizeLookup(AppsV2Activity appsV2Activity) {
        this.appsActivity = appsV2Activity;
    }

    // Header items (type 0) span the full row of 4 columns
    @Override
    public int getSpanSize(int i) {
        if (((ToolBean) this.appsActivity.adapter.getData().get(i)).itemType == 0) {
            return 4;
        }
        // Any item type other than 0 spans one column, so four tools share a row in a 4-span grid.
        return 1;
    }
}
