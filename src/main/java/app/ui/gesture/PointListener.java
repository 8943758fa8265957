/*
 * Single-method callback that delivers one x and y coordinate pair.
 */
package app.ui.gesture;

public interface PointListener {
    void onPoint(float x, float y);
}
