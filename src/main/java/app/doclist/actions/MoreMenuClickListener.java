/*
 * Handles picks from the folder view's popup menu for one path, which is stored as the activity's
 * folderPath before any index check. Indices 0 to 3 copy the selection into selectedPaths and pass
 * MoreRenameHandler, DeleteDocHandler, MoveItemHandler or PasswordDialogHandler to
 * checkPasswords(0, ...), the same steps MoreActionClickListener uses.
 */
package app.doclist.actions;

import app.dialog.PopupListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

public class MoreMenuClickListener implements PopupListDialog.ItemSelectListener {

    public final DocListMoreActivity activity;
    public final String path;

    public MoreMenuClickListener(DocListMoreActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onItemSelected(int i) {
        DocListMoreActivity activity = this.activity;
        String path = this.path;
        activity.folderPath = path;
        if (i == 0) {
            // The index order differs from MoreActionClickListener, where rename is 5 and delete
            // is 8, so each list's indices must stay matched to its own dialog rows.
            MoreRenameHandler handler = new MoreRenameHandler(activity, path);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 1) {
            DeleteDocHandler handler = new DeleteDocHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 2) {
            MoveItemHandler handler = new MoveItemHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        if (i == 3) {
            PasswordDialogHandler handler = new PasswordDialogHandler(activity);
            activity.selectedPaths = activity.getSelectedPaths();
            activity.checkPasswords(0, handler);
        }

        // The export items call actionDialogEven directly and skip the password check the other items
        // go through.
        if (i == 4) {
            // Indices 4 and 5 pass 2 and 3 to actionDialogEven. selectedPaths is not refreshed on
            // these paths, so it keeps whatever value it held before.
            DocListMoreActivity.actionDialogEven(activity, 2);
        }

        if (i == 5) {
            DocListMoreActivity.actionDialogEven(activity, 3);
        }

    }


}
