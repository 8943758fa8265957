package app.scanner.common.base.lib.view.ocr;

import android.graphics.Bitmap;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ResultData;

/**
 * One recognised page for CustomPaintView: the image, its text lines, and the zoom and pan the
 * view draws it with. aspect is the image's height over its width.
 */
public class WrapData {
    public ResultData data;
    public Bitmap bitmap;
    public double aspect;
    public double imageWidth;
    public double imageHeight;
    public double scale = 1;
    public Offset offset = new Offset(0, 0);
}
