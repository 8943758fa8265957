/*
 * Maps a document's menu choice (positions 0 to 8) onto an action for DocListV2Activity. Every
 * choice first records the document's path as the activity's current path. All choices except
 * position 2 wrap their action in a Handler and pass it to checkFolderPasswords rather than
 * running it directly.
 */
package app.doclist.actions;

import app.dialog.ImageListDialog;
import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class DocListMenuListener implements ImageListDialog.ItemClickListener {
    public final DocListV2Activity activity;
    public final String path;

    public DocListMenuListener(DocListV2Activity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onItemSelected(int position) {
        // This is set before any branch so the handler built below can read currentPath; a
        // position outside 0 to 8 only updates this field.
        this.activity.currentPath = this.path;
        if (position == 0) {
            // OpenDocHandler receives the bare file name of the path, not the full path.
            String fileName = AppUtils.getFileName(this.path);
            this.activity.checkFolderPasswords(new OpenDocHandler(this.activity, fileName));
        }
        if (position == 1) {
            this.activity.checkFolderPasswords(new ShowLoadingHandler(this.activity));
        }
        if (position == 2) {
            // Position 2 calls startPasswordHandler directly instead of checkFolderPasswords.
            DocListV2Activity.startPasswordHandler(this.activity);
        }
        if (position == 3) {
            this.activity.checkFolderPasswords(new DocListTagHandler(this.activity));
        }
        if (position == 4) {
            this.activity.checkFolderPasswords(new DocListRefreshHandler(this.activity));
        }
        if (position == 5) {
            // V2RenameHandler is the one handler given the full document path.
            this.activity.checkFolderPasswords(new V2RenameHandler(this.activity, this.path));
        }
        if (position == 6) {
            this.activity.checkFolderPasswords(new MoveHandler(this.activity));
        }
        if (position == 7) {
            this.activity.checkFolderPasswords(new MoveCopyHandler(this.activity));
        }
        if (position == 8) {
            this.activity.checkFolderPasswords(new RemoveDocHandler(this.activity));
        }
    }
}
