/*
 * Reacts to each message by hiding the loading indicator, then either finishing the crop session
 * or moving selectedIndex on to the next image.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

/**
 * 裁剪页面处理
 */
public class ClipPageHandler extends Handler {
    public final ImageClipActivity activity;

    public ClipPageHandler(ImageClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message data) {
        activity.hiddenLoading();
        // With three paths only index 2 counts as last, and clipListener is skipped when it is
        // null.
        if (activity.selectedIndex == activity.imagePaths2.size() - 1) {
            if (activity.clipListener != null) {
                activity.clipListener.onImagesChanged(activity.imagePaths2);
            }
            activity.onBackPressed();
        } else {
            activity.selectedIndex++;
            activity.loadImage();
        }
    }
}
