package app.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotDrawView;

// Runnable that creates the view's drawing bitmap and canvas, falling back to 100x100 when the view has no size yet.
public class BitmapCanvasInitializer implements Runnable {
    public final AnnotDrawView view;

    public BitmapCanvasInitializer(AnnotDrawView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int w = view.getWidth();
        int h = view.getHeight();
        // Before layout the view reports a size of 0, and createBitmap throws on a zero dimension,
        // so 100x100 is used.
        if (w == 0 || h == 0) {
            w = 100;
            h = 100;
        }
        view.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The canvas draws into view.bitmap, so the bitmap must be assigned first.
        view.drawCanvas = new Canvas(view.bitmap);
    }
}
