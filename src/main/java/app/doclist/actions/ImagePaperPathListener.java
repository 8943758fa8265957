/*
 * Receives a paper conversion result and tells the paper activity to refresh the item for the
 * first returned path.
 */
package app.doclist.actions;

import app.scanner.util.PaperConverter;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

public final class ImagePaperPathListener implements PaperConverter.ResultCallback {
    public final ImagePaperActivity activity;

    public ImagePaperPathListener(ImagePaperActivity activity) {
        this.activity = activity;
    }

    @Override public final void onResult(String pad, String landscapePath) {
        // Only the first path is used, and landscapePath is ignored.
        activity.refreshItem(pad);
    }
}
