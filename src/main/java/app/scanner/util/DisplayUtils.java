package app.scanner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Screen sizes and the zoom/pan arithmetic of the image views. An image is drawn at an offset,
 * scale times the view width wide and that width times aspect high.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Draws the view as it is now into a new bitmap of its size.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true);
    }

    public static Rect createRect(int left, int top, int right, int bottom) {
        return new Rect(left, top, right, bottom);
    }

    /**
     * Scale after a pinch: pinchScale is the summed change of the pinch so far. Never below 1.
     */
    public static float calculateScale(double baseScale, float pinchScale) {
        return Math.max(1f, (float) (baseScale * (1f + pinchScale)));
    }

    /**
     * New x offset when the scale goes from baseScale to newScale, keeping the view's centre on
     * the same image point.
     */
    public static float calculateScaledOffsetX(double newScale, double baseScale, int width, float x) {
        float centre = width / 2f;
        float newX = (float) (centre - (centre - x) * newScale / baseScale);
        return clamp(newX, width, (float) (newScale * width));
    }

    public static float calculateScaledOffsetY(double newScale, double baseScale, int width, int height, float y, double aspect) {
        float centre = height / 2f;
        float newY = (float) (centre - (centre - y) * newScale / baseScale);
        return clamp(newY, height, (float) (newScale * width * aspect));
    }

    /**
     * New x offset after a scroll by dx, keeping the image edges in the view.
     */
    public static float calculateScrollOffsetX(float dx, double scale, int width, float x) {
        return clamp(x - dx, width, (float) (scale * width));
    }

    public static float calculateScrollOffsetY(float dy, double aspect, double scale, int width, int height, float y) {
        return clamp(y - dy, height, (float) (scale * width * aspect));
    }

    /**
     * An image larger than the view may move until its edge meets the view's edge; a smaller one
     * stays inside the view.
     */
    private static float clamp(float offset, int viewSize, float imageSize) {
        float low = Math.min(0f, viewSize - imageSize);
        float high = Math.max(0f, viewSize - imageSize);
        return Math.max(low, Math.min(high, offset));
    }
}
