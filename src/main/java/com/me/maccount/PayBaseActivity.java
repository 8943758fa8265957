/*
 * Adds login and payment flows to the shared base activity. login tries SecVerify one-key
 * verification when the flag set in mobPreVerify and device support both allow it, and otherwise
 * opens the phone login screen. loginOnekey exchanges the verification tokens with the server,
 * stores the result, and sends users who are not VIP to a VIP purchase screen. wxpay fetches a
 * server-created order and hands a PayReq to the WeChat API. startAliPay fetches order info, runs
 * PayTask on a worker thread and posts the result to mHandler, which calls aliPaySuccess or
 * aliPayFail.
 */
package com.me.maccount;

import app.helper.AppUtils;

import app.scanner.util.StringResponseListener;
import app.scanner.util.FileUtils;

import app.net.api.Analytics;
import app.common.log.Logger;

import core.common.util.config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.login.LoginPhone;
import com.login.MyLoginAdapter;
import com.mob.MobSDK;
import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PayResult;
import com.obmeren.publicklib.model.PubBaseActivity;
import com.obmeren.publicklib.model.UserResultData;
import com.obmeren.publicklib.model.VipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * mActivity, isPaying, dialogVipCheck, showLoading, hiddenLoading and the success and fail hooks
 * are inherited from PubBaseActivity.
 */
public class PayBaseActivity extends PubBaseActivity {

    @Override
    public void login() {
        Logger.d("PubBaseConfig.mobPreVerifySuccess:" + AppConfig.featureEnabled + ", SecVerify.isVerifySupport():" + SecVerify.isVerifySupport());

        // featureEnabled is written by the preVerify callbacks in mobPreVerify. If it is false, or
        // the device cannot use SecVerify, the user goes straight to phone login.
        if (AppConfig.featureEnabled && SecVerify.isVerifySupport()) {
            SecVerify.setTimeOut(2000);
            // Every callback below calls hiddenLoading, so a new outcome added here must hide the
            // indicator too.
            showLoading();
            SecVerify.verify(new VerifyCallback() {
                @Override
                public void onComplete(VerifyResult data) {
                    Logger.d("login isVerifySupport ---onComplete");
                    hiddenLoading();
                    // loginOnekey shows its own loading indicator, so this hide is followed at
                    // once by a new show.
                    loginOnekey(data);
                }

                @Override
                public void onFailure(VerifyException e) {
                    hiddenLoading();
                    Logger.d("login isVerifySupport ---onFailure");
                    Logger.e(e.getMessage()+", code = "+e.getCode()+", "+e.getCause());
                    // Both a verification failure and the user picking another method fall back to
                    // phone login. A cancel only closes the loader.
                    startActivity(new Intent(mActivity, LoginPhone.class));
                }

                @Override
                public void onOtherLogin() {
                    Logger.d("login isVerifySupport ---onOtherLogin");
                    hiddenLoading();
                    startActivity(new Intent(mActivity, LoginPhone.class));
                }

                @Override
                public void onUserCanceled() {
                    Logger.d("login isVerifySupport ---onUserCanceled");
                    hiddenLoading();
                }
            });
        } else {
            startActivity(new Intent(mActivity, LoginPhone.class));
        }
    }

    /**
     * Sends the package name and the token, operator token and operator from the SecVerify result
     * to the server. An empty response leaves the user logged out and only hides the loader.
     */
    public void loginOnekey(VerifyResult datas) {
        Logger.d("mac:" + mActivity);
        showLoading();
        try {
            Analytics.oneKeyLogin(mActivity, mActivity.getPackageName(), datas.getToken(), datas.getOpToken(), datas.getOperator(), new StringResponseListener() {
                @Override
                public void onResponse(String result, Throwable error) {
                    try {
                        Logger.d("result :" + result);
                        if (!TextUtils.isEmpty(result)) {
                            // The login is stored before isVip is checked, so the VIP test reads
                            // the account that just logged in.
                            UserResultData.handLoginResult(PayBaseActivity.this, result);
                            Analytics.afterLogin(mActivity);
                            if (!UserResultData.isVip(PayBaseActivity.this)) {
                                // A sortMode of 2 opens VipActivity2 and any other value opens
                                // VipActivity, the same choice made in showVipDialog.
                                if (AppConfig.sortMode == 2) {
                                    startActivity(new Intent(mActivity, VipActivity2.class));
                                } else {
                                    startActivity(new Intent(mActivity, VipActivity.class));
                                }
                            }
                            // The view refresh runs for VIP and non-VIP users alike, after any VIP
                            // screen has been started.
                            loginSuccessRefreshView();
                        }
                    } catch (Throwable throwable) {
                        Logger.d(throwable);
                    }
                    // hiddenLoading sits outside the try, so the indicator is cleared even when
                    // handling the response throws.
                    hiddenLoading();
                }
            });
        } catch (Throwable throwable) {
            Logger.d(throwable);
        }
    }

    /**
     * Initialises MobSDK with the given values, then pre-fetches the number asynchronously. The
     * callback decides whether later login calls try one-key verification.
     */
    @Override
    public void mobPreVerify(String metaData, String appId) {
        MobSDK.init(this, metaData, appId);
        if (!SecVerify.isVerifySupport()) {
            // 不支持一键登录或者未开启一键登录功能
            return;
        }
        SecVerify.setDebugMode(false);
        SecVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                // 预取号成功
                AppConfig.featureEnabled = true;
            }

            @Override
            public void onFailure(VerifyException e) {
                // 预取号失败
                Logger.d("秒验预取号失败：" + e.getMessage());
                // With the flag cleared, later login calls go directly to phone login.
                AppConfig.featureEnabled = false;
                // 错误码
                int code = e.getCode();
                String msg = e.getMessage();
                Throwable cause = e.getCause();
                if(null!=cause){
                    String causeMsg = cause.getMessage();
                }
                Logger.d("onFailure:"+e.toString());
            }
        });
        // An early return on unsupported devices skips this line, so the adapter class is only set
        // where verification is supported.
        SecVerify.setAdapterClass(MyLoginAdapter.class);
    }


    /**
     * Order number from the most recent WeChat order response. It is null before the first
     * response and is overwritten by each later one.
     */
    public String currentWxOrderNum;
    /**
     * Asks the server to create a WeChat order for payId using the stored token, then fills a
     * PayReq from the response's data object and sends it.
     */
    public void wxpay(String payId) {
        showLoading();
        Analytics.createWxPayOrder(payId, AppUtils.getPrefString(this, "token"), new StringResponseListener() {
            @Override
            public void onResponse(String result, Throwable error) {
                hiddenLoading();
                Logger.d("result:" + result);
                // An empty response only hides the loader and shows no toast.
                if (TextUtils.isEmpty(result)) return;

                try {
                    JSONObject data = new JSONObject(result);
                    // When data is missing, json is null, and the first optString call throws into
                    // the catch, which shows the order-error toast.
                    JSONObject json = data.optJSONObject("data");
                    // AppConfig.tagPrefix is used as the app id both to create and to register the
                    // API.
                    IWXAPI api = WXAPIFactory.createWXAPI(PayBaseActivity.this, AppConfig.tagPrefix);
                    api.registerApp(AppConfig.tagPrefix);
                    PayReq req = new PayReq();

                    currentWxOrderNum = json.optString("orderNum");
                    req.appId = json.optString("appid");
                    req.partnerId = json.optString("mch_id");
                    req.prepayId = json.optString("prepay_id");
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = json.optString("nonce_str");
                    req.timeStamp = System.currentTimeMillis() + "";
                    req.sign = "Sign=WXPay";
                    api.sendReq(req);
                    // isPaying is set only after sendReq, so an order that fails to build leaves
                    // it unchanged.
                    isPaying = true;
                } catch (Throwable e) {
                    Logger.e("" + e);
                    FileUtils.showToastIfNotEmpty(PayBaseActivity.this, "创建订单异常，请重试");
                }

            }
        });
    }

    @Override
    public void showLoginDialog(Context mac) {
        DialogCheck dialogCheck = new DialogCheck(mac);
        dialogCheck.setTitleText(getString(R.string.please_login));
        dialogCheck.setMessageText(getString(R.string.please_login_msg));
        dialogCheck.setOkButtonText(getString(R.string.my_login));
        dialogCheck.listener = new DialogCheck.DialogCheckListener() {
            @Override
            public void onDone() {
                login();
            }

            @Override
            public void onCancle() {
            }

        };
        dialogCheck.show();
    }


    /**
     * Shows no loading indicator. The response's data string becomes the order info passed to
     * PayTask.payV2.
     */
    public void startAliPay(String payId) {
        Analytics.createAliPayOrder(payId, AppUtils.getPrefString(this, "token"), new StringResponseListener() {
            @Override
            public void onResponse(String result, Throwable error) {
                try {
                    if (!TextUtils.isEmpty(result)) {

                        JSONObject json = new JSONObject(result);
                        String rawAlipay = json.optString("data");

                        // payV2 blocks while the payment runs, so it runs on a new thread. The
                        // result map returns through mHandler as a message with what = 1.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                String orderInfo = rawAlipay.toString();
                                PayTask alipay = new PayTask(PayBaseActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (Throwable throwable) {
                    FileUtils.showToastIfNotEmpty(PayBaseActivity.this, "发生异常，请稍后重试");
                }
            }
        });
    }


    /**
     * Returns true when a user is logged in. Otherwise it starts login and returns false, so
     * callers continue only on true.
     */
    public boolean openLogin() {
        if (!UserResultData.isLogin(this)) {
            login();
            return false;
        }
        return true;
    }

    /**
     * Handles the Alipay result messages posted from the pay thread. Only what = 1 is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d(msg);
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        aliPaySuccess();
                    } else {
                        // Any other status, including a null one, passes resultInfo to aliPayFail.
                        aliPayFail(resultInfo);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void showVipDialog(String eventKey) {
        // Delegates with the default VIP message as content.
        showVipDialog(eventKey, getString(R.string.a_v_content));
    }

    /**
     * Logs eventKey, then builds the dialog on mActivity, or on this activity when mActivity is
     * null, and keeps it in dialogVipCheck. Null or empty content falls back to the default text.
     */
    public void showVipDialog(String eventKey, String content) {
        Analytics.logEvent(eventKey);
        dialogVipCheck = new VipDialog(mActivity == null ? this : mActivity, R.layout.dialog_vip_tip, true);
        dialogVipCheck.setTitle(getString(R.string.a_v_title));
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.a_v_content);
        }
        dialogVipCheck.setContent(content);
        dialogVipCheck.setDoneListner(new VipDialog.DialogCheckDoneListner() {
            @Override
            public void onDone() {
                Analytics.logEvent("VIP_DIALOG_UPLOAD_CLICK");
                // In trial mode a guest must log in first. When not in trial mode, or once logged
                // in, the VIP screen opens directly.
                if (AppConfig.trialMode && !UserResultData.isLogin(PayBaseActivity.this)) {
                    login();
                } else {
                    if (AppConfig.sortMode == 2) {
                        startActivity(new Intent(mActivity, VipActivity2.class));
                    } else {
                        startActivity(new Intent(mActivity, VipActivity.class));
                    }
                }
            }

            @Override
            public void onCancle() {
                // Dismissing the dialog goes on to CN_initRewardAd.
                CN_initRewardAd();
            }
        });
        dialogVipCheck.show();
    }

}
