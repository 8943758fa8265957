/*
 * Takes the server's reply to an Alipay order request and shows its message when the code is not
 * 200. Otherwise it passes the "data" order string to the Alipay SDK on a new thread, and the
 * result map returns to VipActivity through payHandler as a message with what = 1.
 */
package app.vip.callback;

import app.scanner.util.StringResponseListener;

import app.scanner.util.FileUtils;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.me.maccount.VipActivity;

import java.util.Map;

import org.json.JSONObject;

public class AlipayPayCallback implements StringResponseListener {

    public final VipActivity activity;

    public AlipayPayCallback(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, Throwable error) {
        activity.hiddenLoading();
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);

                int code = obj.optInt("code");
                // optInt yields 0 when "code" is missing, so such a reply also counts as a
                // failure.
                if (code != 200) {
                    FileUtils.showToastIfNotEmpty(activity.mActivity, obj.optString("message"));
                    return;
                }

                String orderInfo = obj.optString("data");

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        activity.payHandler.sendMessage(msg);
                    }
                };

                // payV2 blocks until the payment flow ends, so it runs on its own thread; the
                // catch below covers only parsing and starting the thread, not the payment itself.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } catch (Throwable e) {
            FileUtils.showToastIfNotEmpty(activity, "发生异常，请稍后重试");
        }
    }
}
