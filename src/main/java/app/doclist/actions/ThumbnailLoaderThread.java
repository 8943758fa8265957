/*
 * Walks the activity's items by index. For each page the pager currently holds under that tag, it
 * sends the bitmap already on the page's photo view to the handler, with the index as what. At the
 * end it clears the activity's processing flag so that ImagePaperHandler can start another pass.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.SjView;

public class ThumbnailLoaderThread extends Thread {
    public final ImagePaperActivity activity;
    public final Handler handler;

    public ThumbnailLoaderThread(ImagePaperActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        int index = 0;

        while (true) {
            ImagePaperActivity paperActivity = this.activity;
            // items.size() is read again on each pass, so the walk follows the list as it stands
            // at that moment. An index with no created page sends nothing, and that index is
            // skipped.
            if (index < paperActivity.items.size()) {
                ImagePaperActivity.PaperItem item = this.activity.items.get(index);
                SjView view = (SjView) this.activity.viewPager.findViewWithTag(index);
                if (view != null) {
                    Bitmap bitmap = view.photoView.bitmap;
                    paperActivity = this.activity;
                    paperActivity.viewPager.getCurrentItem();
                    Message message = new Message();
                    message.what = index;
                    message.obj = bitmap;
                    this.handler.sendMessage(message);
                }

                ++index;
            } else {
                this.activity.processing = false;
                return;
            }
        }
    }
}
