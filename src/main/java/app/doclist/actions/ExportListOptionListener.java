/*
 * Maps a popup choice on an exported file to an activity action. It first stores the file's path
 * in pendingPath, where the activity's share, save, rename and remove actions can read it.
 */
package app.doclist.actions;

import app.dialog.PopupListDialog;
import app.scanner.util.ImageDocumentUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;

public class ExportListOptionListener implements PopupListDialog.ItemSelectListener {

    public final ExportListActivity activity;
    public final String path;

    public ExportListOptionListener(ExportListActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onItemSelected(int index) {
        activity.pendingPath = path;
        // Image files get four options, with save at index 1. Other files get three, so index 1
        // means rename and 2 means remove. Example: index 2 renames an image but removes a
        // non-image file, and an index past the last option does nothing.
        if (ImageDocumentUtils.isImageExtension(activity.pendingPath)) {
            // 图片
            if (index == 0) {
                ExportListActivity.shareFiles(activity);
            }
            if (index == 1) {
                activity.savePhotos();
            }
            if (index == 2) {
                ExportListActivity.showRenameDialog(activity);
            }
            if (index == 3) {
                activity.confirmRemove();
            }
        } else {
            if (index == 0) {
                ExportListActivity.shareFiles(activity);
            }
            if (index == 1) {
                ExportListActivity.showRenameDialog(activity);
            }
            if (index == 2) {
                activity.confirmRemove();
            }
        }
    }
}
