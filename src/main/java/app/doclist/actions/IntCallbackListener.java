/*
 * Forwards the index picked in a popup list to the home activity, which re-sorts its documents by
 * that index.
 */
package app.doclist.actions;

import app.dialog.PopupListDialog.ItemSelectListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

public class IntCallbackListener implements ItemSelectListener {

    private final HomeV2Activity activity;

    public IntCallbackListener(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        activity.sortDocs(index);
    }

}
