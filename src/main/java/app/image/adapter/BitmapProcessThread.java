/*
 * Decodes an image file off the main thread and applies the SmartCropper method chosen by
 * filterMode. It rotates the result when rotate is nonzero, then posts the bitmap as Message.obj
 * to the given handler, which delivers it on that handler's own thread.
 */
package app.image.adapter;

import app.scanner.util.ImageDocumentUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.BatchImageBean;

import com.auto.crop.SmartCropper;

public class BitmapProcessThread extends Thread {

    public final BatchImageBean image;
    public final Handler handler;

    public BitmapProcessThread(BatchEditAdapter adapter, BatchImageBean imageBean, Handler BatchEditBitmapHandler) {
        this.image = imageBean;
        this.handler = BatchEditBitmapHandler;
    }

    @Override
    public void run() {
        super.run();
        Bitmap bitmapLoaded = BitmapFactory.decodeFile(image.path);
        // A missing or undecodable file makes decodeFile return null. The thread then ends without
        // a message and the thumbnail is left untouched.
        if(bitmapLoaded==null) return;
        Bitmap bitmap = bitmapLoaded;
        // Mode 0 and any value outside 1 to 6 keep the decoded bitmap unchanged.
        switch (image.filterMode) {
            case 0:
                break;
            case 1:
                bitmap = SmartCropper.zengqiangV2(bitmapLoaded);
                break;
            case 2:
                bitmap = SmartCropper.heibai(bitmapLoaded);
                break;
            case 3:
                bitmap = SmartCropper.zengqiangV2Color(bitmapLoaded);
                break;
            case 4:
                bitmap = SmartCropper.shengmo(bitmapLoaded);
                break;
            case 5:
                bitmap = SmartCropper.zengliang(bitmapLoaded);
                break;
            case 6:
                bitmap = SmartCropper.huidu(bitmapLoaded);
                break;
        }
        // Rotation runs after filtering, on the filtered bitmap.
        if (image.rotate != 0) {
            bitmap = ImageDocumentUtils.rotateBitmap(bitmap, image.rotate, false);
        }
        // A null result from a filter or from rotation sends nothing.
        if (bitmap != null) {
            Message msgObj = new Message();
            msgObj.obj = bitmap;
            handler.sendMessage(msgObj);
        }
    }
}
