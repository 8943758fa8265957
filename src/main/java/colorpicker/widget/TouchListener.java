/*
 * Receives one touch event; ThrottledTouchListener forwards its accepted events here.
 */
package colorpicker.widget;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent motionEvent);
}
