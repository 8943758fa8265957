/*
 * Single-method callback taking two motion events and x/y fling velocities, returning a boolean.
 */
package app.ui.gesture;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);
}
