/*
 * Passes a captured Bitmap carried in a Message to the owning CameraController's size provider, on
 * the handler's thread.
 */
package app.scanner.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class BitmapHandler extends Handler {
    public final CameraController owner;

    public BitmapHandler(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        // Cleared before the null check so the flag resets even when no provider is there to take
        // the frame.
        owner.capturing = false;
        CameraController.PreviewSizeProvider sizeProvider = owner.sizeProvider;
        if(sizeProvider==null){
            return;
        }
        sizeProvider.onPictureTaken((Bitmap) msg.obj);
    }
}
