/*
 * Renders each annotated page on this background thread, saves it as a JPEG at its source path,
 * and then signals the handler once every page has been handled.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

import app.helper.AppUtils;

public class AnnotSaveThread extends Thread {
    private final ImageAnnotActivity activity;
    private final Handler handler;

    public AnnotSaveThread(ImageAnnotActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < activity.annotPages.size(); ++i) {
            // Pages are found by view tag, so each page view must be tagged with its own index.
            AnnotPageView pageView = (AnnotPageView) activity.viewPager.findViewWithTag(i);
            Bitmap bitmap = pageView.renderPage();
            if (bitmap != null) {
                String fileName = pageView.getModel().filePath;
                // Only add the suffix when the name is not already an edited copy
                if (!fileName.startsWith("_edit", fileName.length() - 5)
                        && !fileName.startsWith("_sj", fileName.length() - 3)) {
                    // For example, "scan_01" is saved as "scan_01_edit". A name already ending in
                    // "_edit" or "_sj" is saved under that name unchanged.
                    fileName += "_edit";
                }
                AppUtils.saveBitmapAsJpeg(bitmap, fileName);
            }
        }
        // One empty message is sent after the loop, including when a page's bitmap was null and
        // that page was skipped.
        handler.sendEmptyMessage(0);
    }

}
