/*
 * Moves a clip screen to its next image once the current one is handled. After the last image it
 * reports imagePaths2 to clipListener and leaves the screen.
 */
package app.doclist.actions;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

import app.helper.AppUtils;

/**
 * 下一张图片处理
 */
public class NextImageHandler extends Handler {
    public final ImageClipActivity activity;

    public NextImageHandler(ImageClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message data) {
        activity.hiddenLoading();
        if (activity.currentIndex == activity.imagePaths2.size() - 1) {
            if (activity.clipListener != null) {
                activity.clipListener.onImagesChanged(activity.imagePaths2);
            }
            activity.onBackPressed();
        } else {
            activity.currentIndex++;
            // The next file is decoded straight from its image path and shown in clipLayout;
            // BitmapFactory.decodeFile yields null when the file cannot be decoded.
            activity.bitmap = BitmapFactory.decodeFile(AppUtils.getImagePath(activity.imagePaths2.get(activity.currentIndex)));
            activity.clipLayout.setImage(activity.bitmap);
        }
    }
}
