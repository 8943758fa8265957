/*
 * Turns a popup menu position into either edit mode or a format filter for ExportListActivity,
 * then reloads the list using that filter.
 */
package app.doclist.actions;

import app.dialog.PopupListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;

public class ExportMenuListener implements PopupListDialog.ItemSelectListener {
    public final ExportListActivity activity;

    public ExportMenuListener(ExportListActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onItemSelected(int position) {
        // Position 6 switches to edit mode and refreshes the selection count without changing the
        // filter or reloading.
        if (position == 6) {
            this.activity.toggleEditMode(true);
            this.activity.updateSelectedCount();
            return;
        }
        // Positions 1 to 5 pick JPEG, PDF, DOC, XLS or PPT. Position 0 or any other value keeps
        // ALL.
        String itemFilter = "ALL";
        if (position == 5) {
            itemFilter = "PPT";
        }
        if (position == 4) {
            itemFilter = "XLS";
        }
        if (position == 3) {
            itemFilter = "DOC";
        }
        if (position == 2) {
            itemFilter = "PDF";
        }
        if (position == 1) {
            itemFilter = "JPEG";
        }
        this.activity.formatFilter = itemFilter;
        this.activity.loadFileList();
    }
}
