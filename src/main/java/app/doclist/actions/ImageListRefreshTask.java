/*
 * Runnable that only calls the activity's toggleColorPanel, so the toggle can be run through any
 * API that accepts a Runnable.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

public class ImageListRefreshTask implements Runnable {
    public final ImageListActivity activity;

    public ImageListRefreshTask(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleColorPanel();
    }
}
