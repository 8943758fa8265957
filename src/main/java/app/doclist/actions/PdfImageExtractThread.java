package app.doclist.actions;

import android.graphics.Bitmap;

import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.view.ValueChangeListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFReaderActivity;

import java.util.ArrayList;

/**
 * Renders the pages of the PDF at {@code path} to bitmaps, saves each to a temporary
 * image file and hands the collected paths to the reader on the UI thread.
 */
public class PdfImageExtractThread extends Thread {

    public final String path;
    public final PDFReaderActivity activity;

    public PdfImageExtractThread(PDFReaderActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        ArrayList<String> pageList = new ArrayList<>();
        // Progress reports from the page loader are ignored.
        ArrayList<Bitmap> bitmaps = BitmapUtils.loadPdfBitmaps(path, new ValueChangeListener() {
            @Override
            public void onValueChanged(int status, int progress) {}
        });
        for (Bitmap bitmap : bitmaps) {
            String path = AppUtils.getTempImagePath(AppUtils.generateId());
            AppUtils.saveBitmapAsJpeg(bitmap, path);
            pageList.add(path);
            // A copy of the growing list is handed over each time, so each refresh sees every page
            // saved so far.
            activity.imagePaths6 = new ArrayList<>(pageList);
            // Posted once per page. With zero pages nothing is posted and hiddenLoading is never
            // called.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.hiddenLoading();
                    activity.refreshPreview();
                }
            });
        }
    }
}
