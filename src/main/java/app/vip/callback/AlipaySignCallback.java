package app.vip.callback;

import app.scanner.util.StringResponseListener;

import app.scanner.util.FileUtils;

import app.common.log.Logger;

import app.util.text.TextBuilders;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.me.maccount.VipActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AlipaySignCallback implements StringResponseListener {

    public final VipActivity activity;

    public AlipaySignCallback(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, Throwable error) {
        activity.hiddenLoading();
        try {
            Logger.log("sign result == " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);

                int code = obj.optInt("code");
                if (code != 200) {
                    FileUtils.showToastIfNotEmpty(activity.mActivity, obj.optString("message"));
                    return;
                }

                String orderInfo = obj.optString("data");
                // An empty "data" field launches nothing and shows no message.
                if (!TextUtils.isEmpty(orderInfo)) {
                    // Encoding keeps characters such as & and = in the order string from splitting
                    // the query.
                    String signUrl = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + URLEncoder.encode(orderInfo, "UTF-8");
                    Logger.log("orderInfo == " + orderInfo);
                    Logger.log("signUrl == " + signUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(signUrl));

                    // If no installed app handles the alipays scheme, startActivity throws, and
                    // the catch shows the exception message in the toast.
                    activity.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            FileUtils.showToastIfNotEmpty(activity, TextBuilders.newBuilder("发生异常，请稍后重试:").append(e.getMessage()).toString());
        }
    }
}
