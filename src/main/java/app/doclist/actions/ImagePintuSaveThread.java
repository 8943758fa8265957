/*
 * Runs off the UI thread and renders the activity's scroll view one page at a time into temporary
 * JPEG files named from basePath with a one-based page suffix. It then hands the path list to the
 * handler.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;

import java.util.ArrayList;

/**
 * Saves each page of scrollView as a JPEG and posts the list of written paths to the handler in
 * message.obj.
 */
public class ImagePintuSaveThread extends Thread {
    public final ImagePintuActivity activity;
    public final String basePath;
    public final Handler handler;

    public ImagePintuSaveThread(ImagePintuActivity activity, String basePath, Handler handler) {
        this.activity = activity;
        this.basePath = basePath;
        this.handler = handler;
    }

    @Override
    public void run() {
        ArrayList<String> paths = new ArrayList<>();
        int page = 0;

        while (true) {
            ImagePintuActivity pintuActivity = this.activity;
            // The total page count is read again on each pass, so the loop ends at whatever total
            // the scroll view reports at that moment. The message is sent even when no page was
            // saved, in which case the list is empty.
            if (page >= pintuActivity.scrollView.getTotalPage()) {
                Message message = new Message();
                message.obj = paths;
                this.handler.sendMessage(message);
                return;
            }

            Bitmap bitmap = this.activity.scrollView.renderPage(page);
            // A page whose render returns null gets no file, so the list can be shorter than the
            // page count. For basePath "doc", page 0 is saved under the temp path for "doc_1.jpg".
            if (bitmap != null) {
                String imagePath = AppUtils.getTempImagePath(this.basePath + "_" + (page + 1) + ".jpg");
                AppUtils.saveBitmapAsJpeg(bitmap, imagePath);
                paths.add(imagePath);
            }

            ++page;
        }
    }
}
