/*
 * Forwards a touch event to listener only when more than throttleMillis have passed since the last
 * forwarded one.
 */
package colorpicker.widget;

import android.view.MotionEvent;

/**
 * Forwards touch events to the listener at most once per throttle interval.
 */
public class ThrottledTouchListener {
    public TouchListener listener;
    public long lastEventTime;
    public int throttleMillis;

    public ThrottledTouchListener(TouchListener touchListener) {
        this.throttleMillis = 16;
        this.lastEventTime = 0;
        this.listener = touchListener;
    }

    public void onTouch(MotionEvent motionEvent) {
        if (this.listener == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // With the last forward at 1000, an event at 1016 is dropped and one at 1017 passes;
        // lastEventTime starts at 0, so the first event passes.
        if (currentTimeMillis - this.lastEventTime <= ((long) this.throttleMillis)) {
            return;
        }
        this.lastEventTime = currentTimeMillis;
        this.listener.onTouch(motionEvent);
    }
}
