/*
 * Acts on an item chosen from a document's popup menu: it stores the file path as the activity's
 * currentPath, then picks an action by index. In single-option mode only index 0 acts, running the
 * password check with a DocListPasswordHandler; otherwise indices 0 to 2 hand rename, remove or
 * move handlers to checkFolderPasswords.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

import java.util.Objects;

import app.dialog.PopupListDialog;

public class DocListMenuListener2 implements PopupListDialog.ItemSelectListener {

    public final String filePath;
    public final DocListV2Activity activity;
    public final boolean singleOption;

    public DocListMenuListener2(DocListV2Activity activity, String filePath, boolean singleOption) {
        this.activity = activity;
        this.filePath = filePath;
        this.singleOption = singleOption;
    }

    @Override
    public void onItemSelected(int index) {
        // This is set before any branch, so it changes even when the index matches no action; the
        // remove, move and password handlers get only the activity, not the path.
        this.activity.currentPath = this.filePath;
        if (this.singleOption) {
            if (index == 0) {
                this.activity.checkFolderPasswords(new DocListPasswordHandler(this.activity));
            }
        } else {
            if (index == 0) {
                this.activity.checkFolderPasswords(new V2RenameHandler(this.activity, this.filePath));
            }
            if (index == 1) {
                Objects.requireNonNull(this.activity);
                this.activity.checkFolderPasswords(new RemoveDocHandler(this.activity));
            }
            if (index == 2) {
                Objects.requireNonNull(this.activity);
                this.activity.checkFolderPasswords(new MoveHandler(this.activity));
            }
            if (index == 3) {
                // Index 3 calls startPasswordHandler directly instead of passing a handler to
                // checkFolderPasswords.
                DocListV2Activity.startPasswordHandler(this.activity);
            }
        }
    }
}
