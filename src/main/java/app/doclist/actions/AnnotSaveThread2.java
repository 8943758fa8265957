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

    public AnnotSaveThread2(ImageAnnotActivity2 imageAnnotActivity2, Handler handler) {
        this.activity = imageAnnotActivity2;
        this.handler = handler;
    }

    // Saves every annotated page to a path ending in "_edit", then notifies the handler
    @Override
    public void run() {
        for (int i = 0; i < this.activity.pageList.size(); i++) {
            // Every page view must be attached to the ViewPager with its index as tag, because
            // findViewWithTag returns null otherwise.
            AnnotPageView annotPageView = (AnnotPageView) this.activity.viewPager.findViewWithTag(i);
            Bitmap renderPage = annotPageView.renderPage();
            if (renderPage != null) {
                String str = annotPageView.getModel().filePath;
                // The path must have at least 5 characters. "p1" is saved as "p1_edit", while
                // "p1_edit" is saved over itself.
                if (!str.substring(str.length() - 5, str.length()).equals("_edit")) {
                    str = TextBuilders.concatTwo(str, "_edit");
                }
                AppUtils.saveBitmapAsJpeg(renderPage, str);
            }
        }
        // Sent from this worker thread only after the loop, so the handler runs once all pages are
        // written. Pages with a null bitmap are skipped.
        this.handler.sendEmptyMessage(0);
    }
}
