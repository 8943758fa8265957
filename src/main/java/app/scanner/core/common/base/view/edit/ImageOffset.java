package app.scanner.core.common.base.view.edit;

/**
 * Where the image's top-left corner is drawn in the view, in pixels.
 */
public class ImageOffset {
    public float x;
    public float y;

    public ImageOffset(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
