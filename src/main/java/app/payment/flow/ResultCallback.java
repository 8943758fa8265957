/*
 * Callback that stores a result string on the payment task and wakes one thread waiting on the
 * shared lock.
 */
package app.payment.flow;

import app.stat.StatLogger;

import com.alipay.sdk.app.APayEntranceActivity;

public class ResultCallback implements APayEntranceActivity.OooO00o_2 {
    public final PaymentTask task;
    public final Object lock;

    public ResultCallback(PaymentTask task, Object lock) {
        this.task = task;
        this.lock = lock;
    }

    @Override
    public void a(String result) {
        this.task.schemeResult = result;
        // The result is written before notify, so the woken waiter can read it after it gets the
        // monitor back.
        synchronized (this.lock) {
            try {
                this.lock.notify();
            } catch (Throwable t) {
                StatLogger.logError(this.task.session, "biz", "BSAResultEx", t);
            }
        }
    }
}
