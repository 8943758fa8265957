/*
 * Handles the server's reply to a payment order request by reading the order string from the JSON
 * field "data" and running the Alipay SDK's PayTask on a new thread. The payment result map is
 * then posted to the activity's payHandler as a message with what = 1. The loading indicator is
 * hidden first, whatever the reply.
 */
package app.vip.callback;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.me.maccount.VipActivity2;

import java.util.Map;

import org.json.JSONObject;

import app.helper.AppUtils;
import app.scanner.util.StringResponseListener;

public class VipPayCallback implements StringResponseListener {
    public final VipActivity2 activity;

    public VipPayCallback(VipActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, Throwable error) {
        activity.hiddenLoading();
        try {
            // An empty reply starts no payment and shows no message; only a failure to parse the
            // JSON reaches the toast below.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jObject = new JSONObject(result);
                String orderInfo = jObject.optString("data");
                // 支付宝支付需在子线程中调用
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        // payV2 blocks until the payment flow ends, which is why it runs on its
                        // own thread and hands its result back through the handler.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        activity.payHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } catch (Throwable throwable) {
            AppUtils.showToastIfNotEmpty(activity, "发生异常，请稍后重试");
        }
    }
}
