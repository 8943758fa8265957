/*
 * Routes a document option to the activity. It records the path as currentPath, then, for every
 * index except 2, hands runOnSelected a handler for the chosen action.
 */
package app.doclist.actions;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

import app.dialog.ImageListDialog;

public class HomeOptionListener implements ImageListDialog.ItemClickListener {

    public final HomeV2Activity activity;
    public final String path;

    public HomeOptionListener(HomeV2Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onItemSelected(int index) {
        // currentPath is set before any branch, so index 0 takes the file name from it.
        activity.currentPath = this.path;
        if (index == 0) {
            String pdfName = AppUtils.getFileName(activity.currentPath);
            activity.runOnSelected(new ProcessDocHandler(activity, pdfName));
        }
        if (index == 1) {
            activity.runOnSelected(new HomeLoadHandler(activity));
        }
        if (index == 2) {
            // Index 2 is the only option that calls the action directly instead of going through
            // runOnSelected.
            HomeV2Activity.runSelectionAction(activity);
        }
        if (index == 3) {
            // Indexes 3 to 8 map to HomeTagHandler, HomeRefreshHandler, RenameFileHandler,
            // MoveDocMoveHandler, MoveDocCopyHandler and RemoveDocHandler2 in that order. Any
            // index above 8 does nothing.
            activity.runOnSelected(new HomeTagHandler(activity));
        }
        if (index == 4) {
            activity.runOnSelected(new HomeRefreshHandler(activity));
        }
        if (index == 5) {
            activity.runOnSelected(new RenameFileHandler(activity, path));
        }
        if (index == 6) {
            activity.runOnSelected(new MoveDocMoveHandler(activity));
        }
        if (index == 7) {
            activity.runOnSelected(new MoveDocCopyHandler(activity));
        }
        if (index == 8) {
            activity.runOnSelected(new RemoveDocHandler2(activity));
        }
    }
}
