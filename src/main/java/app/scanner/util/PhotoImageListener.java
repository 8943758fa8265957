/*
 * Turns each JPEG from the controller's ImageReader into a bitmap and posts it to the handler the
 * controller supplies. Decoding, front-camera mirroring and rotation run on a new thread for each
 * image. The reader callback itself only acquires the image, and it clears controller.capturing in
 * its finally block before decoding finishes.
 */
package app.scanner.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;

public class PhotoImageListener implements ImageReader.OnImageAvailableListener {
    public final CameraController controller;
    public final Handler handler;

    public PhotoImageListener(CameraController controller, Handler handler) {
        this.controller = controller;
        this.handler = handler;

    }

    @Override
    public void onImageAvailable(ImageReader reader) {

        // With no sizeProvider nothing is read from the reader; only capturing is cleared.
        if (controller.sizeProvider == null) {
            controller.capturing = false;
            return;
        }
        try {
            Image image = reader.acquireLatestImage();
            Thread thread = new Thread(){
                @Override
                public void run() {
                    Image.Plane[] planes = image.getPlanes();


                    // For JPEG, plane 0 holds the whole compressed file, so its capacity is the
                    // byte count.
                    ByteBuffer buffer = planes[0].getBuffer();

                    int count = buffer.capacity();
                    byte[] bytes = new byte[count];
                    buffer.get(bytes);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, count, null);

                    if (bitmap != null) {
                        // Mirror front camera shots horizontally
                        if (controller.useFrontCamera) {
                            Matrix matrix = new Matrix();
                            matrix.postScale(-1, 1);

                            // Scaling x by -1 mirrors the image left to right; createBitmap
                            // applies the matrix with filtering on.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }

                        if (bitmap.getHeight() < bitmap.getWidth()) {
                            // Bitmaps wider than tall are passed through ImageDocumentUtils.rotateBitmap
                            // with 90.
                            bitmap = ImageDocumentUtils.rotateBitmap(bitmap, 90, false);
                        }

                        // The bitmap travels as the message's obj, and what stays 0.
                        Message message = new Message();
                        message.obj = bitmap;
                        handler.sendMessage(message);
                        // The image is closed once the bitmap is posted, or at once if decoding
                        // fails. With maxImages 1, the next capture cannot be acquired until then.
                        image.close();
                    } else {
                        image.close();
                    }
                }
            };
            thread.start();

        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            // Runs as soon as the worker starts, so a new takePicture can begin while this image
            // is still decoding.
            controller.capturing = false;
        }
    }
}
