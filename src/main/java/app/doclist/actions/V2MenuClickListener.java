/*
 * Passes the chosen popup row index unchanged to DocListV2Activity.sortDocList, so the menu's row
 * order must match the values that method handles.
 */
package app.doclist.actions;

import app.dialog.PopupListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class V2MenuClickListener implements PopupListDialog.ItemSelectListener {

    public final DocListV2Activity activity;

    public V2MenuClickListener(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i) {
        activity.sortDocList(i);
    }
}
