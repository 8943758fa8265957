/*
 * Single-method callback that delivers a RectF rectangle to its implementer.
 */
package app.ui.gesture;

import android.graphics.RectF;

public interface RectListener {
    void onRect(RectF rect);
}
