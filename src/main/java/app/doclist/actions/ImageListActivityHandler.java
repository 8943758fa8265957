/*
 * Runs on the handler's thread and shows the bitmaps posted by FilterImagesThread: a message's
 * what is taken as a view id and its obj as the bitmap for that view.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageColorItem;

public class ImageListActivityHandler extends Handler {
    public final ImageListActivity activity;

    public ImageListActivityHandler(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The -1 end message carries no bitmap; it hands control to applyFiltersInBackground
        // instead.
        if (msg.what == -1) {
            activity.applyFiltersInBackground();
            return;
        }

        Bitmap b = (Bitmap) msg.obj;
        // Any other what must be the id of an ImageColorItem in the activity's layout; otherwise
        // the cast fails or the null view throws.
        ImageColorItem e = activity.findViewById(msg.what);
        e.setImageBitmap(b);
    }
}
