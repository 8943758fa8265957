package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import app.dialog.ImageListDialog;
import app.scanner.util.AppUtils;

/**
 * Maps a document menu position to an action. Positions 0 to 8 must stay in step with the menu's
 * item order; any other index does nothing.
 */
public class DocMenuListener implements ImageListDialog.ItemClickListener {
    public final DocListActivity activity;

    public final String path;

    public DocMenuListener(DocListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onItemSelected(int index) {
        // Set first because the handlers read activity.currentPath, not this listener's path.
        activity.currentPath = path;
        if (index == 0) {
            activity.runTask(new DocSelectHandler(activity, AppUtils.getFileName(activity.currentPath)));
        }
        if (index == 1) {
            activity.runTask(new DocListLoadHandler(activity));
        }
        if (index == 2) {
            DocListActivity.showDocMenu(activity);
        }
        if (index == 3) {
            activity.runTask(new TagAddHandler(activity));
        }
        if (index == 4) {
            activity.runTask(new DocRefreshHandler(activity));
        }
        if (index == 5) {
            // Rename is given path directly rather than currentPath; both hold the same value
            // here.
            activity.runTask(new DocRenameHandler(activity, path));
        }
        if (index == 6) {
            activity.runTask(new DocMoveHandler(activity));
        }
        if (index == 7) {
            activity.runTask(new DocCopyHandler(activity));
        }
        if (index == 8) {
            activity.runTask(new DocDeleteHandler(activity));
        }
    }
}
