/*
 * Runnable that decodes an image file and appends it to the activity's contentLayout as an
 * ImageView whose width matches webView.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExcelPreviewActivity;

public class ExcelImageLoader implements Runnable {
    public final ExcelPreviewActivity activity;
    public final String path;

    public ExcelImageLoader(ExcelPreviewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Scale the image to the view's width while keeping its aspect ratio
        float scale = ((float) activity.webView.getWidth()) / ((float) bitmap.getWidth());
        // Example: a 540x800 bitmap in a view 1080 pixels wide gives scale 2.0 and height 1600;
        // the cast drops any fraction.
        int height = (int) (((float) bitmap.getHeight()) * scale);
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(activity.webView.getWidth(), height));
        // The view is added to the layout before its bitmap is set, and each run adds a new view
        // after any views already in the layout.
        activity.contentLayout.addView(imageView);
        imageView.setImageBitmap(bitmap);
    }
}
