package app.doclist.actions;

import app.dialog.ImageListDialog;
import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

/**
 * Maps menu positions 0–8 to actions. Every action except position 2 first goes through
 * checkFolderPasswords.
 */
public class DocListMenuListener implements ImageListDialog.ItemClickListener {
    public final DocListV2Activity activity;
    public final String path;

    public DocListMenuListener(DocListV2Activity activity2, String str) {
        this.activity = activity2;
        this.path = str;
    }

    @Override
    public void onItemSelected(int position) {
        DocListV2Activity activity2 = this.activity;
        String str = this.path;
        // currentPath is set before any action, so the handlers act on the item that opened the
        // menu.
        activity2.currentPath = str;
        // The positions are mutually exclusive. Any position outside 0–8 does nothing.
        if (position == 0) {
            // OpenDocHandler receives only the file name, not the full path.
            String fileName = AppUtils.getFileName(str);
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
            DocListV2Activity activity3 = this.activity;
            activity3.checkFolderPasswords(new V2RenameHandler(activity3, this.path));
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
