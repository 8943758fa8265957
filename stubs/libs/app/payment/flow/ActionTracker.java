// Stand-in for the Alipay SDK's event tracker: there is no tracking service, so the event is only logged.
package app.payment.flow;

import android.app.Activity;

import app.scanner.util.BitmapUtils;
import app.session.SdkSession;

public class ActionTracker {

    public static void trackEvent(String category, String event, Activity activity, SdkSession session) {
        BitmapUtils.logDebug(category, event);
    }
}
