// Stand-in for the Alipay SDK's PayTask state (see com.alipay.sdk.app.PayTask): only the fields the
// app's copies of its payment flow read and set.
package app.payment.flow;

import android.app.Activity;

import app.session.SdkSession;

public class PaymentTask {
    public Activity activity;
    public SdkSession session;
    public String schemeResult;
    public String callbackResult;
}
