/*
 * Builds small JSON bodies for the login, binding and order requests and posts them through
 * FileUtils to PubApi endpoints; the reply reaches the caller's StringResponseListener. Calls made
 * for a logged-in user use postJsonWithToken, and the rest use postJson. Event reports skip the
 * backend helpers and go straight to PubEventUtils. Several public methods are aliases that
 * forward to one implementation. afterLogin reads shared state, the login kept in UserResultData
 * and the OAID in DeviceUuidUtil, so it only does anything once both are set.
 */
package app.net.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.scanner.util.FileUtils;
import app.scanner.util.StringResponseListener;
import app.vip.callback.BindOaidCallback;
import app.vip.callback.DeviceUuidUtil;
import core.common.util.config.AppConfig;

import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.PubEventUtils;
import com.obmeren.publicklib.model.UserResultData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event reports, and the account and order calls to the app's backend (PubApi). Every call is
 * asynchronous and hands the response text to the listener.
 */
public class Analytics {

    /**
     * The four event methods do the same thing; each passes the event name unchanged to
     * PubEventUtils.
     */
    public static void logEvent(String event) {
        PubEventUtils.onEvent(event);
    }

    public static void onEvent(String event) {
        PubEventUtils.onEvent(event);
    }

    public static void trackEvent(String event) {
        PubEventUtils.onEvent(event);
    }

    public static void recordEvent(String event) {
        PubEventUtils.onEvent(event);
    }

    /**
     * Looks up this app's own package with flags 0. The result is null only when the package
     * manager cannot find it, so callers must check for null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // Login with the device UUID.
    public static void loginByUuid(Activity activity, String uuid, StringResponseListener l) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uuid", uuid);
        // Every login body carries the channel name from AppConfig, as oneKeyLogin and loginByWx
        // do too.
        json.put("channel", AppConfig.channelName);
        FileUtils.postJson(activity, PubApi.API_LOGIN_UUID, json.toString(), l);
    }

    public static void requestLogin(Activity activity, String uuid, StringResponseListener l) throws JSONException {
        loginByUuid(activity, uuid, l);
    }

    public static void autoLogin(Context context, String uuid, StringResponseListener l) throws JSONException {
        // A context that is not an Activity is passed on as a null activity, as the order calls
        // further down also do.
        loginByUuid(context instanceof Activity ? (Activity) context : null, uuid, l);
    }

    // Login with the operator token of the one-tap phone verification.
    public static void oneKeyLogin(Activity activity, String pkg, String token, String opToken, String operator,
                                   StringResponseListener l) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pkg", pkg);
        json.put("token", token);
        json.put("opToken", opToken);
        json.put("operator", operator);
        json.put("channel", AppConfig.channelName);
        FileUtils.postJson(activity, PubApi.API_LOGIN_ONECLICK, json.toString(), l);
    }

    public static void loginByWx(Activity activity, String openid, String unionid, StringResponseListener l) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("openid", openid);
        json.put("unionid", unionid);
        json.put("channel", AppConfig.channelName);
        FileUtils.postJson(activity, PubApi.API_LOGIN_WX, json.toString(), l);
    }

    // Binds the WeChat account to the logged-in user.
    public static void bindWx(Activity activity, String token, String openid, String unionid, StringResponseListener l) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("openid", openid);
        json.put("unionid", unionid);
        // The token goes to postJsonWithToken apart from the body, and unlike the login calls no
        // channel is sent.
        FileUtils.postJsonWithToken(activity, PubApi.API_BIND_WX, json.toString(), token, l);
    }

    // The user, with the VIP state, of the token.
    public static void requestUserInfo(Activity activity, String token, StringResponseListener l) {
        // The body is empty; only the token tells the backend which user is meant.
        FileUtils.postJsonWithToken(activity, PubApi.API_USER_INFO, "", token, l);
    }

    // Binds the device's OAID to the user.
    public static void reportOaid(Activity activity, String token, int userId, String oaid, StringResponseListener l) throws JSONException {
        JSONObject json = new JSONObject();
        // Here the token and user id travel inside the body, and the plain postJson is used
        // instead of the token variant.
        json.put("token", token);
        json.put("userId", userId);
        json.put("oaid", oaid);
        FileUtils.postJson(activity, PubApi.API_BIND_OAID, json.toString(), l);
    }

    /**
     * Runs after a login result has been stored: the device's OAID, once known, is bound to the
     * user who logged in.
     */
    public static void afterLogin(Activity activity) {
        // Returns without a request while the OAID is still null or empty, or while no user is
        // logged in. A later call, made once both are present, does the binding.
        if (TextUtils.isEmpty(DeviceUuidUtil.oaid) || !UserResultData.isLogin()) {
            return;
        }
        try {
            reportOaid(activity, UserResultData.getToken(), UserResultData.getUserId(), DeviceUuidUtil.oaid, new BindOaidCallback());
        } catch (JSONException e) {
            // A failure to build the JSON is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * onLoginSuccess, refreshUserInfo and reportLogin all just run afterLogin.
     */
    public static void onLoginSuccess(Activity activity) {
        afterLogin(activity);
    }

    public static void refreshUserInfo(Activity activity) {
        afterLogin(activity);
    }

    public static void reportLogin(Activity activity) {
        afterLogin(activity);
    }

    // Orders for a VIP plan; the reply carries the WeChat or Alipay payment parameters.
    public static void createWxPayOrder(String paycode, String token, StringResponseListener l) {
        // No activity is passed for orders, so the request depends only on the paycode and the
        // token.
        FileUtils.postJsonWithToken(null, PubApi.API_PAY_WX, orderJson(paycode), token, l);
    }

    public static void createAliPayOrder(String paycode, String token, StringResponseListener l) {
        FileUtils.postJsonWithToken(null, PubApi.API_PAY_ALI, orderJson(paycode), token, l);
    }

    public static void requestWechatPay(String paycode, String token, StringResponseListener l) {
        createWxPayOrder(paycode, token, l);
    }

    public static void requestAliPay(String paycode, String token, StringResponseListener l) {
        createAliPayOrder(paycode, token, l);
    }

    /**
     * Example: paycode "vip1" gives the body {"code":"vip1"}. A null paycode leaves the key out,
     * because JSONObject.put with a null value removes the mapping, and the body is then "{}".
     */
    public static String orderJson(String paycode) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", paycode);
        } catch (JSONException e) {
            // The failure is only printed, and whatever the object holds is still returned as
            // text.
            e.printStackTrace();
        }
        return json.toString();
    }
}
