/*
 * Handles a choice from a document's more popup. It stores the path as currentPath and then runs
 * one of two action sets, depending on whether the entry is a folder. Folder menus use positions 0
 * and 1 and file menus use 0 to 5; any other position does nothing.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import app.dialog.PopupListDialog;

public class DocMoreMenuListener implements PopupListDialog.ItemSelectListener {
    public final DocListActivity activity;

    public final String path;

    public final boolean isFolder;

    public DocMoreMenuListener(DocListActivity activity, String path, boolean isFolder) {
        this.activity = activity;
        this.path = path;
        this.isFolder = isFolder;
    }

    @Override
    public void onItemSelected(int position) {
        activity.currentPath = path;
        // For folders, 0 runs handleVipAction and 1 calls exportAction with mode 1; neither goes
        // through verifyPasswordsThen.
        if (isFolder) {
            if (position == 0) {
                DocListActivity.handleVipAction(activity);
            } else if (position == 1) {
                DocListActivity.exportAction(activity, 1);
            }
        } else {
            // For files, 0 rename, 1 delete and 2 move go through verifyPasswordsThen; 3 runs
            // handleVipAction directly, and 4 and 5 call exportAction with modes 3 and 2.
            if (position == 0) {
                activity.verifyPasswordsThen(new DocRenameHandler(activity, activity.currentPath));
            }
            if (position == 1) {
                activity.verifyPasswordsThen(new DocDeleteHandler(activity));
            }
            if (position == 2) {
                activity.verifyPasswordsThen(new DocMoveHandler(activity));
            }
            if (position == 3) {
                DocListActivity.handleVipAction(activity);
            }
            if (position == 4) {
                DocListActivity.exportAction(activity, 3);
            }
            if (position == 5) {
                DocListActivity.exportAction(activity, 2);
            }
        }
    }
}
