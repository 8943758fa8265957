package app.scanner.common.base.lib.view.ocr;

/**
 * Where the image's top-left corner is drawn in the view, in pixels.
 */
public class Offset {
    public double x;
    public double y;

    public Offset(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
