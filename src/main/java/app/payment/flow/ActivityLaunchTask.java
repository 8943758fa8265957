/*
 * Launches the payment intent and, if launching throws, reports the failure to a thread waiting on
 * the shared lock. The task's activity is used first. When it is null, the session's context is
 * used instead. When that is also null, nothing is launched and no thread is notified.
 */
package app.payment.flow;

import app.stat.StatLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityLaunchTask implements Runnable {

    public final PaymentTask task;
    public final Intent payIntent;
    public final Object lock;

    public ActivityLaunchTask(PaymentTask task, Intent intent, Object lock) {
        this.task = task;
        this.payIntent = intent;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            Activity activity = this.task.activity;
            if (activity != null) {
                activity.startActivity(this.payIntent);
            } else {
                StatLogger.logEvent(this.task.session, "biz", "ErrActNull2", "");
                Context bizContext = this.task.session.context;
                if (bizContext != null) {
                    bizContext.startActivity(this.payIntent);
                }
            }
        } catch (Throwable t) {
            StatLogger.logError(this.task.session, "biz", "ErrActEx2", t);
            ActionTracker.trackEvent("alipaySdk", "startActivityEx", this.task.activity, this.task.session);
            // notify needs the lock's monitor to be held. schemeResult is set first, so the waiter
            // reads "scheme_failed" once it wakes.
            Object monitor = this.lock;
            synchronized (monitor) {
                try {
                    this.task.schemeResult = "scheme_failed";
                    this.lock.notify();
                } catch (Throwable t2) {
                    StatLogger.logError(this.task.session, "biz", "BSAResultEx", t2);
                }
            }
        }
    }
}
