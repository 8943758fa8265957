/*
 * Renders each annotation page view in the activity's pager to a bitmap and writes it as a JPEG
 * beside the page's source file, on this background thread. When the loop ends, an empty message
 * with what 0 goes to the supplied handler, which is how it learns that saving has finished.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;

import app.helper.AppUtils;
import app.util.text.TextBuilders;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity2;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

public class AnnotSaveThread2 extends Thread {

    public final ImageAnnotActivity2 activity;
    public final Handler handler;

    public AnnotSaveThread2(ImageAnnotActivity2 activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    // Saves every annotated page to a path ending in "_edit", then notifies the handler
    @Override
    public void run() {
        for (int i = 0; i < this.activity.pageList.size(); i++) {
            // Page views are looked up by an integer tag that must equal the page's index in
            // pageList.
            AnnotPageView pageView = (AnnotPageView) this.activity.viewPager.findViewWithTag(i);
            Bitmap bitmap = pageView.renderPage();
            // A page whose render returns null is skipped, and nothing is written for it.
            if (bitmap != null) {
                String path = pageView.getModel().filePath;
                // Checks the last five characters: "/x/a.jpg" becomes "/x/a.jpg_edit", while
                // "/x/a.jpg_edit" is kept as is, so the source image is never written over.
                if (!path.substring(path.length() - 5, path.length()).equals("_edit")) {
                    path = TextBuilders.concatTwo(path, "_edit");
                }
                AppUtils.saveBitmapAsJpeg(bitmap, path);
            }
        }
        this.handler.sendEmptyMessage(0);
    }
}
