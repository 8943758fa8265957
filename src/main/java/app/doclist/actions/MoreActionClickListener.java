/*
 * Turns a tapped row of the more-actions dialog into one action on the folder view's selection.
 * Each recognized index follows the same three steps: build the Handler for that action, copy the
 * current selection into the activity's selectedPaths, then pass the handler to checkPasswords
 * with a start index of 0.
 */
package app.doclist.actions;

import app.dialog.ImageListDialog;
import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

public class MoreActionClickListener implements ImageListDialog.ItemClickListener {

    public final DocListMoreActivity activity;
    public final String path;

    public MoreActionClickListener(DocListMoreActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onItemSelected(int i) {
        DocListMoreActivity activity = this.activity;
        String path = this.path;
        // folderPath is set before the index is checked, so it changes even when i matches none of
        // 0 to 8.
        activity.folderPath = path;
        // These are separate ifs rather than else-ifs, but each compares i to a different
        // constant, so at most one branch runs per tap.
        if (i == 0) {
            String titleName = AppUtils.getFileName(path);
            // Index 0 gets the display name that AppUtils.getFileName derives from path, not the
            // path itself.
            ReloadListHandler handler = new ReloadListHandler(activity, titleName);
            // The selection is copied into selectedPaths before checkPasswords in every branch, so
            // selectedPaths already holds the selection as it was at tap time when checkPasswords
            // is called.
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 1) {
            LoadDocListHandler handler = new LoadDocListHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 2) {
            PasswordDialogHandler handler = new PasswordDialogHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 3) {
            TagAddHandler2 handler = new TagAddHandler2(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 4) {
            DocListHandler handler = new DocListHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 5) {
            // Apart from index 0, which gets a name derived from path, rename is the only action
            // whose handler receives the clicked path directly.
            MoreRenameHandler handler = new MoreRenameHandler(activity, path);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 6) {
            MoveItemHandler handler = new MoveItemHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 7) {
            CopyItemHandler handler = new CopyItemHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 8) {
            DeleteDocHandler handler = new DeleteDocHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

    }


}
