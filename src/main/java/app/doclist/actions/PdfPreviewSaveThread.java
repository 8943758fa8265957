/*
 * Turns the pages at a path into bitmaps on a background thread, saves each one as a JPEG temp
 * file and feeds the growing list of saved paths to the PDF preview. The worker thread writes the
 * activity's imagePaths, while the loading dialog and adapter are touched only in runnables posted
 * to the UI thread.
 */
package app.doclist.actions;

import app.scanner.util.BitmapUtils;
import android.graphics.Bitmap;

import app.scanner.util.FileUtils;
import app.view.ValueChangeListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;

import java.util.ArrayList;

public class PdfPreviewSaveThread extends Thread {
    public final PDFPreviewRecycleActivity activity;
    public final String path;

    public PdfPreviewSaveThread(PDFPreviewRecycleActivity activity, String path) {
        super();
        this.activity = activity;
        this.path = path;
    }

    @Override public void run() {
        final ArrayList<String> savedImages = new ArrayList<>();
        // The progress callback is left empty, so no per-page progress reaches the UI while the
        // pages are decoded.
        ArrayList<Bitmap> bitmaps = BitmapUtils.decodePages(path, new ValueChangeListener() {
            @Override public void onValueChanged(int current, int total) {
            }
        });
        for (Bitmap bitmapTemp : bitmaps) {
            // Each page gets a temp path built from a freshly generated id, so saved pages don't
            // overwrite one another.
            String filenameTemp = FileUtils.getTempImagePath(FileUtils.generateId());
            FileUtils.saveBitmapAsJpeg(bitmapTemp, filenameTemp);
            savedImages.add(filenameTemp);
            // A copy of the list is assigned and the preview refreshed after each saved page, so the preview
            // grows one page at a time.
            activity.imagePaths = new ArrayList<>(savedImages);
            // One runnable is posted per page. The first one hides the loading indicator as soon
            // as one page is ready, and later ones rebuild the adapter. If there are no bitmaps,
            // nothing is posted.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    activity.hiddenLoading();
                    activity.setupAdapter();
                }
            });
        }
    }
}
