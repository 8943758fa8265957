/*
 * Callback that builds the task's callback result from the status, result and memo, then releases
 * the latch a waiting thread blocks on.
 */
package app.payment.flow;

import app.payment.result.PaymentResultParser;

import com.alipay.sdk.app.AlipayResultActivity;

import java.util.concurrent.CountDownLatch;

public class ResultLatchCallback implements AlipayResultActivity.OooO00o_2 {
    public final PaymentTask task;
    public final CountDownLatch latch;

    public ResultLatchCallback(PaymentTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void a(int resultStatus, String result, String memo) {
        this.task.callbackResult = PaymentResultParser.buildResult(resultStatus, result, memo);
        // Counting down after the assignment means the awaiting thread sees the built result.
        this.latch.countDown();
    }
}
