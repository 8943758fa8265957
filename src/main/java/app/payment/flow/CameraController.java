/*
 * Runnable that checks whether the session's entrance activity was ever created. If it was not, it
 * logs the event and, when the runtime config allows, gives the callback a cancel result.
 */
package app.payment.flow;

import app.config.RuntimeConfig;
import app.payment.result.PaymentResultParser;
import app.session.SdkSession;
import app.stat.StatLogger;

import com.alipay.sdk.app.APayEntranceActivity;

public class CameraController implements Runnable {

    public final PaymentTask task;
    public final APayEntranceActivity.OooO00o_2 callback;

    public CameraController(PaymentTask task, APayEntranceActivity.OooO00o_2 callback) {
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        SdkSession session = this.task.session;
        // The entrance activity never came up: report it and, if configured, deliver a cancel result.
        if (session != null && !session.activityCreated) {
            StatLogger.logEvent(session, "biz", "ErrActNotCreated", "");
            if (RuntimeConfig.getInstance().cancelWhenActivityNotCreated) {
                // The flag is set before the callback is invoked, so it is already true while the
                // callback runs. A null session skips the whole check.
                this.task.session.cancelDelivered = true;
                String cancelResult = PaymentResultParser.getCancelResult();
                this.callback.a(cancelResult);
            }
        }
    }
}
