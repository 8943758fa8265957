/*
 * Receives messages from ThumbnailLoaderThread, where what is the page index and obj is a Bitmap,
 * and sets that bitmap on the photo view of the pager page tagged with that index.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.SjView;

public class ImagePaperThumbHandler extends Handler {
    public final ImagePaperActivity activity;

    public ImagePaperThumbHandler(ImagePaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        int position = message.what;
        // Pages are looked up by tag. A page the pager has not created yields null, and that
        // message is dropped.
        SjView view = (SjView) this.activity.viewPager.findViewWithTag(position);
        if (view == null) {
            return;
        }

        Bitmap bitmap = (Bitmap) message.obj;
        view.photoView.setImageBitmap(bitmap);
    }
}
