/*
 * Crops the current image to the clip layout's corner points and runs
 * SmartCropper.zengqiangV2Color on it. It then makes every near-white pixel transparent,
 * overwrites the current entry's image file with the result as a PNG, and signals the handler.
 */
package app.doclist.actions;

import app.scanner.util.BitmapUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipActivity;

import com.auto.crop.SmartCropper;

import app.helper.AppUtils;

/**
 * 裁剪并增强图片，再将接近白色的像素变为透明
 */
public class ImageWhitenThread extends Thread {
    public final ImageClipActivity activity;
    public final Handler handler;

    public ImageWhitenThread(ImageClipActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // 获取原图及裁剪点
        Bitmap bitmap = activity.clipLayout.getBitmap();
        Point[] points = activity.clipLayout.getPointArray();

        // 裁剪图片
        Bitmap cropped = SmartCropper.crop(bitmap, points);

        // 颜色增强
        Bitmap enhanced = SmartCropper.zengqiangV2Color(cropped);
        // The copy is mutable because setPixel throws on an immutable bitmap, and ARGB_8888 gives
        // each pixel an alpha channel to clear.
        Bitmap result = enhanced.copy(Bitmap.Config.ARGB_8888, true);

        int width = result.getWidth();
        int height = result.getHeight();

        // 白色阈值
        final int threshold = 235;
        BitmapUtils.splitArgb(-1);
        // Indices 0 to 2 of a split colour are read as red, green and blue, and index 3 as alpha,
        // as in the Color.argb call below.
        int[] emptyColor = BitmapUtils.splitArgb(0); // 透明色

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = result.getPixel(x, y);
                int[] rgb = BitmapUtils.splitArgb(pixel);
                // All three channels must exceed 235: (240, 240, 240) is cleared, while (240, 240,
                // 235) is kept.
                if (rgb[0] > threshold && rgb[1] > threshold && rgb[2] > threshold) {
                    result.setPixel(x, y, Color.argb(emptyColor[3], emptyColor[0], emptyColor[1], emptyColor[2]));
                }
            }
        }

        AppUtils.saveBitmapAsPng(result, AppUtils.getImagePath(activity.imagePaths2.get(activity.currentIndex)));
        handler.sendEmptyMessage(0);
    }
}
