/*
 * Dispatches the home menu: index 0 imports a PDF, 1 opens the media picker, and 2 enters edit
 * mode with everything selected. Other indexes do nothing.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

import app.dialog.PopupListDialog;

public class HomeMenuListener implements PopupListDialog.ItemSelectListener {

    public final HomeV2Activity activity;

    public HomeMenuListener(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            activity.importPdf();
        }
        if (index == 1) {
            activity.openMediaPicker();
        }
        if (index == 2) {
            // selectAll is set before toggleSelectAll runs, and the selection UI is refreshed
            // last, once edit mode is on.
            activity.selectAll = true;
            activity.toggleSelectAll();
            activity.setEditMode(true);
            activity.updateSelectionUi();
        }
    }
}
