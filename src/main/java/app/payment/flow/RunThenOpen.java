/*
 * Runs a wrapped task and then opens the condition variable. The finally block opens it even if
 * the task throws, so a blocked waiter is still released.
 */
package app.payment.flow;

import android.os.ConditionVariable;

public final class RunThenOpen implements Runnable {
    public final ConditionVariable condition;
    public final Runnable runnable;

    public RunThenOpen(Runnable runnable, ConditionVariable condition) {
        this.runnable = runnable;
        this.condition = condition;
    }

    @Override
    public void run() {
        try {
            this.runnable.run();
        } finally {
            this.condition.open();
        }
    }
}
