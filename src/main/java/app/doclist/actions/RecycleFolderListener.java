/*
 * Holds a RecycleListActivity and a folder name as an IconListDialog.Callback; both are fixed at
 * construction.
 */
package app.doclist.actions;

import app.dialog.IconListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.RecycleListActivity;

public class RecycleFolderListener implements IconListDialog.Callback {
    public final RecycleListActivity activity;
    public final String folderName;

    public RecycleFolderListener(RecycleListActivity activity, String folderName) {
        this.activity = activity;
        this.folderName = folderName;
    }
}
