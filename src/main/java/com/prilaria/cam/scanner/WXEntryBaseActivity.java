/*
 * Handles WeChat SDK callbacks. A mini-program launch result is parsed into a WxBean and posted as
 * a WxEvent. An authorization result is exchanged over HTTP for an access token and then a user
 * profile. The profile then goes to either the phone-bind request or the login request, chosen by
 * the static LoginBindPhoneActivity.isWxBindStarted flag. onCreate registers with the SDK and
 * hands it the launching intent, which calls back onResp. The network work runs on a background
 * thread, success is routed through a Handler created in onResp, and each branch of onResp ends in
 * finish().
 */
package com.prilaria.cam.scanner;


import app.helper.AppUtils;
import app.scanner.util.StringResponseListener;

import app.net.api.Analytics;
import app.common.log.Logger;

import core.common.util.config.AppConfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.login.LoginBindPhoneActivity;
import com.login.LoginPhone;
import com.me.maccount.PayBaseActivity;
import com.me.maccount.R;
import com.me.maccount.VipActivity;
import com.me.maccount.VipActivity2;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryBaseActivity extends PayBaseActivity implements IWXAPIEventHandler {


    /**
     * SDK handle, assigned in regToWx; it is null until onCreate has run.
     */
    private IWXAPI api;
    /**
     * Base URL for both the token and the profile requests; the system property wx.api.host
     * overrides the default, and the field is public static and non-final, so other code can
     * reassign it.
     */
    public static String WX_HOST = System.getProperty("wx.api.host", "https://api.weixin.qq.com");

    private void regToWx() {
        // The app id is AppConfig.tagPrefix; the true argument is the SDK's signature-check
        // option.
        api = WXAPIFactory.createWXAPI(this, AppConfig.tagPrefix, true);
        // handleIntent parses the intent that started this activity and calls onReq or onResp on
        // this object, so responses are handled while onCreate is still running.
        api.handleIntent(getIntent(), this);
        api.registerApp(AppConfig.tagPrefix);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        regToWx();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only printed; nothing else happens and the activity stays open.
        System.out.println("WXWXWX:onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("==== wx onResp ====");
        // Mini-program launch results take this branch; every other response type goes to the
        // authorization handling below.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // finish() only schedules closing, so the parsing and posting below still run.
            finish();
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            // extMsg carries the JSON string that WxBean.getBean parses with Gson; malformed JSON
            // would throw here.
            WxBean bean = WxBean.getBean(extraData);
            AppUtils.postEvent(new WxEvent(bean));
        } else {
            // The Handler is created on the thread running onResp, which is the main thread when
            // called from onCreate, so handleMessage runs there. Message 1 is sent after a
            // successful bind and message 0 after a successful login.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // what == 1 is the bind case, which just shows the bind-success toast; any
                    // other value is the login case.
                    if (msg.what == 1) {
                        boolean wxBindStarted = LoginBindPhoneActivity.isWxBindStarted;
                        AppUtils.showToastRes(mActivity, R.string.bind_success);
                    } else {
                        // The static LoginPhone flag is set before any VIP screen is opened.
                        LoginPhone.sFinishOnResume = true;
                        // Only users that UserResultData.isVip reports as non-VIP are sent to a
                        // VIP screen; sortMode 2 picks VipActivity2 and any other value picks
                        // VipActivity.
                        if (!UserResultData.isVip(WXEntryBaseActivity.this)) {
                            if (AppConfig.sortMode == 2) {
                                startActivity(new Intent(mActivity, VipActivity2.class));
                            } else {
                                startActivity(new Intent(mActivity, VipActivity.class));
                            }
                        }

                    }
                    // Both message kinds end by hiding the spinner started before the thread and
                    // closing.
                    hiddenLoading();
                    finish();
                }
            };
            // Only ERR_OK starts the exchange; cancelled, denied or failed authorizations go to
            // the final else and simply close.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast requires that any non-mini-program response reaching this point is a
                // SendAuth.Resp.
                final String code = ((SendAuth.Resp) resp).code;
                // Query for the code-for-token exchange: the app id, the AppConfig.noticeText
                // value, the code just received and the fixed authorization_code grant type.
                final String url = new StringBuffer()
                        .append(WX_HOST + "/sns/oauth2/access_token")
                        .append("?")
                        .append("appid=").append(AppConfig.tagPrefix)
                        .append("&secret=").append(AppConfig.noticeText)
                        .append("&code=").append(code)
                        .append("&grant_type=authorization_code")
                        .toString();
                // The spinner shown here is hidden on every exit path of the thread and its
                // callbacks.
                showLoading();
                // Both HTTP calls run on a separate thread because Android forbids network access
                // on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        //通过code获取access_token
                        String result = AppUtils.httpGet(url);
                        try {
                            // A null or non-JSON result, or one without access_token or openid,
                            // throws here and the outer catch closes the activity without a
                            // message.
                            JSONObject resultJson = new JSONObject(result);
                            String access_token = resultJson.getString("access_token");
                            String openid = resultJson.getString("openid");
                            // This second request uses the token and openid from the first reply
                            // to fetch the profile; the local url shadows the outer one.
                            String url = WX_HOST + "/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
                            String s = AppUtils.httpGet(url);
                            Logger.log("wx:" + s);
                            JSONObject infoJson = new JSONObject(s);
                            Logger.log(infoJson);
                            // The flag is cleared before the bind request, so the next
                            // authorization falls through to the login path unless it is set
                            // again.
                            if (LoginBindPhoneActivity.isWxBindStarted) { //微信绑定手机号登录
                                LoginBindPhoneActivity.isWxBindStarted = false;
                                // Binding sends the stored user token plus the openid and unionid
                                // from the profile reply; getString throws when unionid is absent,
                                // ending in the outer catch.
                                Analytics.bindWx(WXEntryBaseActivity.this, UserResultData.getToken(WXEntryBaseActivity.this), infoJson.getString("openid"),
                                        infoJson.getString("unionid"), new StringResponseListener() {
                                            @Override
                                            public void onResponse(String response, Throwable error) {
                                                // A null or empty reply is treated as a network
                                                // error.
                                                if (!TextUtils.isEmpty(response)) {
                                                    try {
                                                        UserResultData resultData = UserResultData.handLoginResult(WXEntryBaseActivity.this, response);
                                                        // The server code 200 is the only success value.
                                                        if (resultData.code == 200) {
                                                            // optString yields an empty string for a missing
                                                            // nickname or avatar, so an incomplete profile does
                                                            // not fail the upload call.
                                                            UserResultData.uploadUser(WXEntryBaseActivity.this, infoJson.optString("nickname"), infoJson.optString("headimgurl"));
                                                            handler.sendEmptyMessage(1);
                                                        } else {
                                                            // A rejected bind is logged as an analytics event,
                                                            // and the server's message is shown only if it is
                                                            // not empty.
                                                            Analytics.logEvent("VIP_loginActivity_phone_bind_fail");
                                                            AppUtils.showToastIfNotEmpty(mActivity, resultData.message);
                                                            hiddenLoading();
                                                            finish();
                                                        }
                                                    } catch (Throwable e) {
                                                        AppUtils.showToastRes(mActivity, R.string.net_error);
                                                        hiddenLoading();
                                                        finish();
                                                    }
                                                } else {
                                                    AppUtils.showToastRes(mActivity, R.string.net_error);
                                                    hiddenLoading();
                                                    finish();
                                                }
                                            }
                                        });

                            } else { //微信登录
                                // Login needs no stored token, only the openid and unionid.
                                Analytics.loginByWx(WXEntryBaseActivity.this, infoJson.getString("openid"), infoJson.getString("unionid"),
                                        new StringResponseListener() {
                                            @Override
                                            public void onResponse(String response, Throwable error) {
                                                Logger.log("myhttp:" + response);
                                                if (!TextUtils.isEmpty(response)) {
                                                    try {
                                                        UserResultData resultData = UserResultData.handLoginResult(WXEntryBaseActivity.this, response);
                                                        if (resultData.code == 200) {
                                                            // The login success is recorded and the profile
                                                            // uploaded before message 0 may open a VIP screen.
                                                            Analytics.onLoginSuccess(mActivity);
                                                            UserResultData.uploadUser(WXEntryBaseActivity.this, infoJson.optString("nickname"), infoJson.optString("headimgurl"));
                                                            handler.sendEmptyMessage(0);
                                                        } else {
                                                            AppUtils.showToastIfNotEmpty(mActivity, resultData.message);
                                                            hiddenLoading();
                                                            finish();
                                                        }
                                                    } catch (Throwable e) {
                                                        AppUtils.showToastRes(mActivity, R.string.net_error);
                                                        hiddenLoading();
                                                        finish();
                                                    }
                                                } else {
                                                    AppUtils.showToastRes(mActivity, R.string.net_error);
                                                    hiddenLoading();
                                                    finish();
                                                }
                                            }
                                        });
                            }
                        } catch (Throwable e) {
                            // Any exception in the token or profile step closes quietly, with no
                            // toast.
                            hiddenLoading();
                            finish();
                        }
                    }
                }.start();
            } else {
                // Non-OK authorization results just close the activity.
                finish();
            }
        }
    }


}
