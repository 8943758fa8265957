package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

import java.util.Objects;

import app.dialog.PopupListDialog;

public class DocListMenuListener2 implements PopupListDialog.ItemSelectListener {

    public final String filePath;
    public final DocListV2Activity activity;
    public final boolean singleOption;

    public DocListMenuListener2(DocListV2Activity docListV2Activity, String str, boolean z) {
        this.activity = docListV2Activity;
        this.filePath = str;
        this.singleOption = z;
    }

    @Override
    public void onItemSelected(int i) {
        // currentPath is set for every index, including ones that trigger no action.
        this.activity.currentPath = this.filePath;
        // With singleOption, only index 0 acts. Otherwise indices 0 to 3 map to rename, remove,
        // move and a password check, each run through checkFolderPasswords.
        if (this.singleOption) {
            if (i == 0) {
                this.activity.checkFolderPasswords(new DocListPasswordHandler(this.activity));
            }
        } else {
            if (i == 0) {
                this.activity.checkFolderPasswords(new V2RenameHandler(this.activity, this.filePath));
            }
            if (i == 1) {
                DocListV2Activity docListV2Activity = this.activity;
                Objects.requireNonNull(docListV2Activity);
                docListV2Activity.checkFolderPasswords(new RemoveDocHandler(docListV2Activity));
            }
            if (i == 2) {
                DocListV2Activity docListV2Activity2 = this.activity;
                Objects.requireNonNull(docListV2Activity2);
                docListV2Activity2.checkFolderPasswords(new MoveHandler(docListV2Activity2));
            }
            if (i == 3) {
                // Index 3 calls startPasswordHandler directly instead of passing a handler to
                // checkFolderPasswords.
                DocListV2Activity.startPasswordHandler(this.activity);
            }
        }
    }
}
