/*
 * Starts a thumbnail pass when a message with what equal to -1 arrives. If the activity is not
 * already processing, it sets the processing flag and starts a ThumbnailLoaderThread that posts to
 * an ImagePaperThumbHandler.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

public class ImagePaperHandler extends Handler {
    public final ImagePaperActivity activity;

    public ImagePaperHandler(ImagePaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == -1) {
            ImagePaperActivity paperActivity = this.activity;
            // ThumbnailLoaderThread clears this flag when its pass ends, so a -1 message that
            // arrives while a pass is running is dropped.
            if (!paperActivity.processing) {
                paperActivity.processing = true;
                new ThumbnailLoaderThread(paperActivity, new ImagePaperThumbHandler(paperActivity)).start();
            }
        }
    }
}
