/*
 * Stores the selected image's crop on a background thread: a crop whose corners differ from the
 * image bounds is saved as a JPEG under the entry's image path with "_edit" appended, and the
 * handler gets message 0. A crop that covers the whole image removes that file instead.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

import app.helper.AppUtils;

/**
 * 保存裁剪后的图片
 */
public class EditedBitmapSaver extends Thread {
    public final ImageClipActivity activity;
    public final Handler handler;

    public EditedBitmapSaver(ImageClipActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!activity.clipLayout.isCornersAtImageBounds()) {
            Bitmap bitmap = activity.clipLayout.cropToScanRect();
            AppUtils.saveBitmapAsJpeg(bitmap, AppUtils.getImagePath(activity.imagePaths2.get(activity.selectedIndex) + "_edit"));
            handler.sendEmptyMessage(0);
        } else {
            // No message is sent on this branch.
            AppUtils.deleteDocFiles(AppUtils.getImagePath(activity.imagePaths2.get(activity.selectedIndex) + "_edit"));
        }
    }
}
