/*
 * Dispatches an entry picked from a document's image menu. The path is stored as currentPath, then
 * the index selects one action. Most actions are handed to verifyPasswordsThen as a Handler rather
 * than run directly.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import app.dialog.ImageListDialog;
import app.helper.AppUtils;

public class DocMenuListener implements ImageListDialog.ItemClickListener {
    public final DocListActivity activity;

    public final String path;

    public DocMenuListener(DocListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onItemSelected(int index) {
        // DocSelectHandler reads activity.currentPath, so it is set before any branch runs.
        activity.currentPath = path;
        // Index map: 0 DocSelectHandler, 1 DocListLoadHandler, 2 handleVipAction with no password
        // step, 3 TagAddHandler, 4 DocRefreshHandler, 5 DocRenameHandler, 6 DocMoveHandler, 7
        // DocCopyHandler, 8 DocDeleteHandler. Indexes outside 0 to 8 do nothing.
        if (index == 0) {
            activity.verifyPasswordsThen(new DocSelectHandler(activity, AppUtils.getFileName(activity.currentPath)));
        }
        if (index == 1) {
            activity.verifyPasswordsThen(new DocListLoadHandler(activity));
        }
        if (index == 2) {
            DocListActivity.handleVipAction(activity);
        }
        if (index == 3) {
            activity.verifyPasswordsThen(new TagAddHandler(activity));
        }
        if (index == 4) {
            activity.verifyPasswordsThen(new DocRefreshHandler(activity));
        }
        if (index == 5) {
            activity.verifyPasswordsThen(new DocRenameHandler(activity, path));
        }
        if (index == 6) {
            activity.verifyPasswordsThen(new DocMoveHandler(activity));
        }
        if (index == 7) {
            activity.verifyPasswordsThen(new DocCopyHandler(activity));
        }
        if (index == 8) {
            activity.verifyPasswordsThen(new DocDeleteHandler(activity));
        }
    }
}
