/*
 * Runnable that first hides the activity's loading indicator and then passes the path captured at
 * construction to the activity's toggleVersion.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

public class ImagePaperOpenRunnable implements Runnable {
    public final ImagePaperActivity activity;
    public final String path;

    public ImagePaperOpenRunnable(ImagePaperActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        this.activity.hiddenLoading();
        ImagePaperActivity paperActivity = this.activity;
        String openPath = this.path;
        paperActivity.toggleVersion(openPath);
    }
}
