/*
 * Handles a popup choice for RecycleListActivity. Index 6 puts the list view into edit mode and
 * refreshes the selected count; any other index reloads the items.
 */
package app.doclist.actions;

import app.dialog.PopupListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

public class RecycleModeListener implements PopupListDialog.ItemSelectListener {
    public final RecycleListActivity activity;

    public RecycleModeListener(RecycleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 6) {
            activity.listView.setEditMode(true);
            activity.updateSelectedCount();
        } else {
            activity.loadItems();
        }
    }
}
