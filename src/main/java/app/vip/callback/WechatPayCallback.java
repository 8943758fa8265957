/*
 * Turns the server's WeChat order reply into a PayReq and sends it through the WeChat SDK, which
 * is registered under AppConfig.tagPrefix as the app id.
 */
package app.vip.callback;

import app.scanner.util.StringResponseListener;

import app.common.log.Logger;

import app.scanner.util.FileUtils;

import android.text.TextUtils;

import com.me.maccount.VipActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import core.common.util.config.AppConfig;

public class WechatPayCallback implements StringResponseListener {

    public final VipActivity activity;

    public WechatPayCallback(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, Throwable error) {
        // Runs before the empty check, so every reply, even an empty one, clears the loading
        // state.
        activity.hiddenLoading();

        Logger.log("result:" + result);

        if (TextUtils.isEmpty(result)) {
            return;
        }

        try {
            // A missing "data" object leaves obj null, so the field reads throw and the catch
            // shows the order-error toast.
            JSONObject obj = new JSONObject(result).optJSONObject("data");
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, AppConfig.tagPrefix); //appid
            msgApi.registerApp(AppConfig.tagPrefix);

            PayReq req = new PayReq();
            req.appId = obj.optString("appid"); //appid
            req.partnerId = obj.optString("mch_id"); //partnerid
            req.prepayId = obj.optString("prepay_id"); //prepayid
            req.packageValue = "Sign=WXPay"; //packageValue
            req.nonceStr = obj.optString("nonce_str"); //nonceStr
            // The timestamp is the current time in milliseconds as a decimal string.
            req.timeStamp = System.currentTimeMillis() + ""; //timestamp
            req.sign = "Sign=WXPay";//sign签名
            msgApi.sendReq(req);
        } catch (Throwable e) {
            Logger.error("" + e);
            FileUtils.showToastIfNotEmpty(activity, "创建订单异常，请重试");
        }
    }
}
