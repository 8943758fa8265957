/*
 * Prepares the filter previews for a selected page of ImagePaperActivity on a worker thread. It
 * decodes the page at the activity's sampled size into originalBitmap and currentBitmap, then
 * shrinks a copy to at most 300 pixels wide. It sends that preview to the handler, followed by
 * five SmartCropper filter results, each tagged with its own R.id value in msg.what. A final empty
 * message -1 marks that all previews were sent, and the handler receives the messages in send
 * order.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.scan.settings.ScanResolution;
import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

import com.auto.crop.SmartCropper;
import com.prilaria.cam.scanner.light.R;

public class SmartCropThread extends Thread {
    public final ImagePaperActivity activity;
    public final ImagePaperActivity.PaperItem info;
    public final Handler handler;

    public SmartCropThread(ImagePaperActivity activity, ImagePaperActivity.PaperItem info, Handler handler) {
        this.activity = activity;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        activity.items.size();
        // originalBitmap and currentBitmap start as the same object and are assigned from this
        // worker thread.
        activity.originalBitmap = AppUtils.decodeSampledBitmap(info.path, activity.getImageSize());
        activity.currentBitmap = activity.originalBitmap;
        // If decoding fails, the thread ends without sending anything, not even the -1 end marker.
        if (activity.currentBitmap == null) {
            return;
        }

        int thumbWidth = ScanResolution.thumbWidth;
        Bitmap previewBitmap = activity.currentBitmap;
        // Previews are limited to 300 pixels wide
        if (previewBitmap.getWidth() > 300.0f) {
            // Example: a 1200 x 1600 page gives a ratio of 0.25 and a 300 x 400 preview. Pages 300
            // pixels wide or less are sent unchanged.
            float scaleRatio = 300.0f / (float) previewBitmap.getWidth();
            previewBitmap = AppUtils.scaleBitmap(previewBitmap, (int) 300.0f, (int) ((float) previewBitmap.getHeight() * scaleRatio));
        }

        Message previewMessage = new Message();
        previewMessage.what = R.id.la;
        previewMessage.obj = previewBitmap;
        handler.sendMessage(previewMessage);

        // Every filter takes the preview, not the full-size currentBitmap, as its input.
        Bitmap lightBitmap = SmartCropper.zengliang(previewBitmap);
        Message lightMessage = new Message();
        lightMessage.what = R.id.lg;
        lightMessage.obj = lightBitmap;
        handler.sendMessage(lightMessage);

        Bitmap strongBitmap = SmartCropper.zengqiang(previewBitmap);
        Message strongMessage = new Message();
        strongMessage.what = R.id.lh;
        strongMessage.obj = strongBitmap;
        handler.sendMessage(strongMessage);

        Bitmap grayBitmap = SmartCropper.huidu(previewBitmap);
        Message grayMessage = new Message();
        grayMessage.what = R.id.l8;
        grayMessage.obj = grayBitmap;
        handler.sendMessage(grayMessage);

        Bitmap highContrastBitmap = SmartCropper.heibai(previewBitmap);
        Message highContrastMessage = new Message();
        highContrastMessage.what = R.id.l7;
        highContrastMessage.obj = highContrastBitmap;
        handler.sendMessage(highContrastMessage);

        Bitmap softBitmap = SmartCropper.shengmo(previewBitmap);
        Message softMessage = new Message();
        softMessage.what = R.id.lb;
        softMessage.obj = softBitmap;
        handler.sendMessage(softMessage);

        // -1 follows the last filter message, so a handler can treat it as the signal that all
        // previews have arrived.
        handler.sendEmptyMessage(-1);
    }
}
