package app.scanner.core.base.common.view.check;

import android.graphics.Bitmap;

import java.util.List;

import app.scanner.core.common.base.view.edit.ImageOffset;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckBean;

/**
 * One checked homework page for WorkCheckView: the image, the checked items, and the zoom and pan
 * the view draws it with. aspectRatio is the image's height over its width.
 */
public class WrapData {
    public List<WorkCheckBean> items;
    public Bitmap bitmap;
    public double aspectRatio;
    public int bitmapWidth;
    public int bitmapHeight;
    public double scale = 1;
    public ImageOffset offset = new ImageOffset(0, 0);
}
