/*
 * Shows the Bitmap carried in each message's obj field on the held ImageView, on the thread whose
 * looper this handler uses.
 */
package app.image.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class BitmapHandler extends Handler {
    public final ImageView imageView;
    public BitmapHandler(BatchEditAdapter adapter, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap result = (Bitmap) msg.obj;
        imageView.setImageBitmap(result);
    }
}
