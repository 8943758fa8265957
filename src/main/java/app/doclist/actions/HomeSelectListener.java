/*
 * Handles options for one item on the home list, after storing its path as currentPath. Folders
 * and files get different option sets.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

import app.dialog.PopupListDialog;

public class HomeSelectListener implements PopupListDialog.ItemSelectListener {

    public final HomeV2Activity activity;
    public final String path;
    public final boolean isFolder;

    public HomeSelectListener(HomeV2Activity activity, String path, boolean isFolder) {
        this.activity = activity;
        this.path = path;
        this.isFolder = isFolder;
    }

    @Override
    public void onItemSelected(int index) {
        activity.currentPath = path;
        // Inner folders respond only to index 0 (lock/unlock). Other indexes do nothing.
        if (isFolder) {
            if (index == 0) {
                activity.runOnSelected(new PasswordSetHandler2(activity));
            }
            return;
        }
        // For files, 0 renames, 1 removes, 2 moves, and 3 runs the selection action directly;
        // other indexes do nothing. Example: index 0 on a folder runs PasswordSetHandler2, while
        // on a file it renames.
        if (index == 0) {
            activity.runOnSelected(new RenameFileHandler(activity, activity.currentPath));
        }
        if (index == 1) {
            activity.runOnSelected(new RemoveDocHandler2(activity));
        }
        if (index == 2) {
            activity.runOnSelected(new MoveDocMoveHandler(activity));
        }
        if (index == 3) {
            HomeV2Activity.runSelectionAction(activity);
        }
    }
}
