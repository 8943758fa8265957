/*
 * Single-method callback that delivers three float values in one call.
 */
package app.ui.gesture;

public interface FloatTripleListener {
    void onTriple(float a, float b, float c);
}
