/*
 * Runnable that shows the activity's current bitmap in its clip layout, raising
 * pendingLayoutUpdate before setImage so the flag is already set while the image is applied.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

public class ShowImageTask implements Runnable {
    public final ImageClipBlackActivity activity;

    public ShowImageTask(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clipLayout.pendingLayoutUpdate = true;
        activity.clipLayout.setImage(activity.bitmap);
    }
}
