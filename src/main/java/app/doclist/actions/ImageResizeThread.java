/*
 * Background thread that redraws each page of the resize activity onto a white canvas sized from
 * the page dimensions. The image is fitted to that canvas, then grown or shrunk by the page scale
 * around the centre, and the result is saved as a JPEG next to the page path. Empty message 0 goes
 * to the handler once every page has been handled.
 */
package app.doclist.actions;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;

import java.io.File;

public class ImageResizeThread extends Thread {
    public final ImageResizeActivity activity;
    public final Handler handler;

    public ImageResizeThread(ImageResizeActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Renders each page to a white canvas of its size times 5.9 and writes it to the page path
        // with "_edit" appended. Pages without a positive width and height are skipped.
        for (ImageResizeActivity.ResizePage page : this.activity.pages) {
            int height = page.height;
            if (page.width > 0 && height > 0) {
                int targetWidth = (int) (page.width * 5.9F);
                int targetHeight = (int) (height * 5.9F);
                String sourcePath = page.path;
                // When an edited file already exists it becomes the source, so each run starts
                // from the last saved edit and then overwrites it.
                if (new File(TextBuilders.appendTwoStrings(new StringBuilder(), page.path, "_edit")).exists()) {
                    sourcePath = TextBuilders.appendTwoStrings(new StringBuilder(), page.path, "_edit");
                }
                String editPath = TextBuilders.appendTwoStrings(new StringBuilder(), page.path, "_edit");
                Bitmap source = BitmapFactory.decodeFile(sourcePath);
                float scale = page.scale;
                float boxWidth = targetWidth;
                float boxHeight = targetHeight;
                float sourceWidth = source.getWidth();
                float sourceHeight = source.getHeight();
                float fitWidth;
                float fitHeight;
                // fit the image into the target box, keeping its aspect ratio
                if (boxWidth / boxHeight < sourceWidth / sourceHeight) {
                    // Example: a page of 100x140 gives a 590x826 box. For a 1000x1000 image the
                    // box ratio is 0.71, which is below 1.0, so the width limits the fit: the
                    // ratio is 0.59 and the fitted size is 590x590.
                    float ratio = boxWidth / sourceWidth;
                    fitWidth = sourceWidth * ratio;
                    fitHeight = sourceHeight * ratio;
                } else {
                    float ratio = boxHeight / sourceHeight;
                    fitWidth = sourceWidth * ratio;
                    fitHeight = sourceHeight * ratio;
                }
                // The page scale is applied after fitting. With scale 0.5 the 590x590 fit becomes
                // 295x295. Values above 1 make the image larger than the canvas, and the parts
                // outside it are cut off.
                float drawWidth = fitWidth * scale;
                float drawHeight = fitHeight * scale;
                // targetWidth / 2 is integer division. In the example the left edge is 295 minus
                // 147.5, which is 147.5, and the top is 413 minus 147.5, which is 265.5; both are
                // truncated to 147 and 265 in the Rect.
                float left = targetWidth / 2 - drawWidth / 2.0F;
                float top = targetHeight / 2 - drawHeight / 2.0F;
                Rect sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());
                Rect targetRect = new Rect((int) left, (int) top, (int) (left + drawWidth), (int) (top + drawHeight));
                Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // -1 is the ARGB colour 0xFFFFFFFF, which is opaque white. It fills the margins
                // left around the drawn image.
                canvas.drawColor(-1);
                canvas.drawBitmap(source, sourceRect, targetRect, new Paint());
                AppUtils.saveBitmapAsJpeg(result, editPath);
            }
        }

        this.handler.sendEmptyMessage(0);
    }
}
