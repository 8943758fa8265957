package app.payment.flow;

import android.os.SystemClock;

public class ActionThrottle {

    public static long lastCallTime = -1L;

    // Returns true when called again within 3 seconds of the last accepted call.
    public static synchronized boolean isThrottled() {
        long now = android.os.SystemClock.elapsedRealtime();
        // Only accepted calls move lastCallTime, so repeated throttled calls never extend the
        // three-second window.
        boolean isWaiting = now - lastCallTime < 3000L;
        if (!isWaiting) {
            lastCallTime = now;
        }
        return isWaiting;
    }
}
