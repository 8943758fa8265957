/*
 * Runs a login screen with two routes, phone SMS login and WeChat login, and both need the
 * agreement checkbox to be ticked. For phone login, the code button asks SMSSDK to send a code.
 * The SDK's callbacks arrive in smsEventHandler and are forwarded as Messages to handler. After a
 * code is sent, handler starts a 60 second resend countdown; after the entered code is verified,
 * it posts the phone number to the login API. On a non-empty response the result goes to
 * UserResultData, users who are not VIP are sent to a VIP screen, and the activity finishes.
 * WeChat login sends an auth request through the WeChat SDK, and the phone, countryCode and
 * countdown fields are shared by the click handlers, the SDK callbacks and the timer.
 */
package com.login;

import androidx.appcompat.app.AlertDialog;

import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.StringResponseListener;

import app.net.api.Analytics;
import login.ui.UserAgreementSpan;
import login.ui.PrivacyPolicySpan;
import login.ui.PhoneLoginHost;
import login.ui.PhoneLoginDialogListener;
import login.ui.PhonePrivacySpan;
import login.ui.PhoneAgreementSpan;
import app.common.log.Logger;

import app.util.text.TextBuilders;

import core.common.util.config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.me.maccount.PayBaseActivity;
import com.me.maccount.R;
import com.me.maccount.VipActivity;
import com.me.maccount.VipActivity2;
import com.mob.MobSDK;
import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhone extends PayBaseActivity implements View.OnClickListener {
    /**
     * Set to 1 when the WeChat route starts and to 2 when a phone login is submitted.
     */
    public int loginType = 0;
    /**
     * Static, so other code can set it without a reference to this activity. When it is true at
     * onResume, the screen clears it and finishes once; onCreate resets it so that a stale value
     * cannot close a fresh screen.
     */
    public static boolean sFinishOnResume;
    public IWXAPI wxApi;

    public EditText phoneInput;
    public EditText codeInput;
    public TextView codeButton;
    public TextView phoneText;
    public CheckBox agreeCheckBox;
    public TextView agreeText;
    public View checkTipView;
    public Timer countdownTimer;
    public TimerTask countdownTask;
    /**
     * Seconds left before another code can be requested. Zero or less means the code button is
     * active again, which is what onClick checks.
     */
    public int countdownSeconds = 0;
    public View wxView;
    /**
     * Sent with every SMSSDK request and shown as "+86" by onResume. No code here changes it.
     */
    public String countryCode = "86";
    /**
     * The code read from the input field when the login is submitted.
     */
    public String code = "";
    /**
     * Written both when a code is requested and when the login is submitted. The SMS callback
     * later reads this field rather than the input box.
     */
    public String phone = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        sFinishOnResume = false;
        agreeCheckBox = findViewById(R.id.cb_agree);
        checkTipView = findViewById(R.id.check_tip_view);
        agreeText = findViewById(R.id.tv_agree);
        SpannableString sp = new SpannableString("我已阅读并同意《用户协议》及《隐私政策》");
        // The offsets are character indexes into the text above. 7 to 13 covers the first
        // bracketed title, including both brackets, and 14 to 20 covers the second. Changing the
        // text means recounting these indexes.
        sp.setSpan(new UnderlineSpan(), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new PhoneAgreementSpan(this), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new UnderlineSpan(), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new PhonePrivacySpan(this), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(sp);
        // LinkMovementMethod is what lets taps on the clickable spans reach them; without it the
        // spans only draw.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        phoneText = findViewById(R.id.text_num);
        codeButton = (TextView) findViewById(R.id.btn_code);
        phoneInput = (EditText) findViewById(R.id.input_num);
        codeInput = (EditText) findViewById(R.id.input_code);
        wxView = findViewById(R.id.view_wx);
        wxView.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_num).setOnClickListener(this);
        findViewById(R.id.btn_wx_login).setOnClickListener(this);
        findViewById(R.id.btn_phone_login).setOnClickListener(this);
        // Reports the privacy grant to the Mob SDK before any SMS call can be made from this
        // screen.
        MobSDK.submitPolicyGrantResult(true, null);
        // Paired with the unregister in onDestroy, so that SDK events stop reaching this activity
        // after it is gone.
        SMSSDK.registerEventHandler(smsEventHandler);
        String type = getIntent().getStringExtra("type");
        // Launching with extra type "wx" starts the WeChat route at once, which still shows the
        // agreement dialog if the box is unticked.
        if ("wx".equals(type)) {
            loginWithWx();
        }
    }

    @Override
    public void onDestroy() {
        SMSSDK.unregisterEventHandler(smsEventHandler);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sFinishOnResume) {
            sFinishOnResume = false;
            finish();
        }
        // Runs on every resume, so the prefix label always shows the current countryCode.
        phoneText.setText(TextBuilders.newBuilder("+").append(countryCode).toString());
    }

    /**
     * Validates input before any network call: empty fields give a toast, and an unticked
     * agreement gives the dialog. Otherwise it asks SMSSDK to verify the code. The outcome arrives
     * asynchronously in handler, which hides the loading view shown here.
     */
    public final void submitPhoneLogin() {
        loginType = 2;
        code = codeInput.getText().toString();
        phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
            FileUtils.showToastRes(this, R.string.input_error);
            return;
        }
        if (!checkAgreement()) {
            return;
        }
        // in debug builds the test numbers skip SMS verification
        if (AppConfig.isDebug && ("15312345678".equals(phone) || "13812345678".equals(phone))) {
            try {
                // Skips SMSSDK, so no loading view is shown and the login request is sent
                // directly.
                loginWithPhone(phone);
            } catch (Throwable ex) {
                FileUtils.showToastRes(this, R.string.load_error);
            }
        } else {
            showLoading();
            SMSSDK.submitVerificationCode(countryCode, phone, code);
            Analytics.onEvent("VIP_loginActivity_phone_submit");
        }
    }

    /**
     * Returns true only when the box is ticked, hiding the tip. Otherwise it shakes the agreement
     * row, shows the tip and opens the agreement dialog, then returns false so the caller stops.
     */
    public final boolean checkAgreement() {
        if (!agreeCheckBox.isChecked()) {
            View view = findViewById(R.id.layout_agree);
            view.startAnimation(AnimationUtils.loadAnimation(this, com.me.utils.R.anim.shake_review));
            checkTipView.setVisibility(View.VISIBLE);
            showAgreeAlert(mActivity, new AgreementDialogHost(this));
        } else {
            checkTipView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Static and typed on Context, so it can be shown from other screens as well. The positive
     * button delegates to a PhoneLoginDialogListener built around the given host, and the negative
     * button has no listener, so it only dismisses the dialog.
     */
    public static void showAgreeAlert(Context activity, PhoneLoginHost activityHost) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.CustomAlertDialog);
        View v = SkinHelper.inflateSkinned(activity, R.layout.dialog_login_agree, null);
        TextView messageText = v.findViewById(R.id.tv_msg);
        SpannableString sp = new SpannableString("请先同意《用户协议》及《隐私政策》");
        // In this shorter text the two titles sit at 4 to 10 and 11 to 17. The end indexes are
        // exclusive.
        sp.setSpan(new UnderlineSpan(), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new UserAgreementSpan(activity), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorAccent)), 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new UnderlineSpan(), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new PrivacyPolicySpan(activity), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorAccent)), 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText.setText(sp);
        messageText.setMovementMethod(LinkMovementMethod.getInstance());

        alertBuilder.setTitle(R.string.tips);
        alertBuilder.setView(v);
        alertBuilder.setPositiveButton(R.string.agree, new PhoneLoginDialogListener(activityHost));
        alertBuilder.setNegativeButton(R.string.btn_cancle, null);
        alertBuilder.show();
    }

    /**
     * Checks the agreement again because the SMS callback calls this method directly. The request
     * body is JSON in which the key "code" carries the phone number and "channel" the app channel
     * name.
     */
    public final void loginWithPhone(String phone) throws JSONException {
        if (checkAgreement()) {
            StringResponseListener listener = new StringResponseListener() {
                @Override
                public void onResponse(String result, Throwable ex) {
                    hiddenLoading();
                    // An empty result is treated as a network failure. Any non-empty body counts
                    // as a login and is passed to handLoginResult.
                    if (!TextUtils.isEmpty(result)) {
                        UserResultData.handLoginResult(LoginPhone.this, result);
                        Analytics.reportLogin(mActivity);
                        Analytics.onEvent("VIP_loginActivity_phone_login_success");
                        // Users who are not VIP are routed to a VIP screen before this one closes.
                        // AppConfig.sortMode 2 picks VipActivity2 and any other value picks
                        // VipActivity.
                        if (!UserResultData.isVip(LoginPhone.this)) {
                            if (AppConfig.sortMode == 2) {
                                startActivity(new Intent(mActivity, VipActivity2.class));
                            } else {
                                startActivity(new Intent(mActivity, VipActivity.class));
                            }
                        }
                        finish();
                    } else {
                        FileUtils.showToastRes(LoginPhone.this.mActivity, R.string.net_error);
                    }
                }
            };
            Logger.log("登录phone: " + phone);
            JSONObject paramJson = new JSONObject();
            paramJson.put("code", phone);
            paramJson.put("channel", AppConfig.channelName);
            String data = paramJson.toString();
            FileUtils.postJson(this, PubApi.API_LOGIN_PHONE, data, listener);
        }
    }


    /**
     * The SDK callback only packs event, result and data into a Message, so that all UI work
     * happens in handler, on the thread whose looper the handler was created with.
     */
    public EventHandler smsEventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.arg2 = result;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hiddenLoading();
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // On success, a verified code leads to the login request and a sent code leads to a
            // toast and the countdown; other events are ignored. Any non-complete result is read
            // as a Throwable whose message is JSON carrying a "detail" text.
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    try {
                        loginWithPhone(phone);
                    } catch (Throwable e) {
                        FileUtils.showToastRes(LoginPhone.this, R.string.load_error);
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    try {
                        FileUtils.showToastRes(LoginPhone.this.mActivity, R.string.login_code_get_suc);
                        startCountdown();
                    } catch (Throwable e) {
                    }
                }
            } else {

                try {
                    hiddenLoading();
                    String result2 = ((Throwable) data).getMessage();
                    JSONObject detail = new JSONObject(result2);
                    String tips = detail.getString("detail");
                    FileUtils.showToastIfNotEmpty(LoginPhone.this.mActivity, tips);
                } catch (Throwable e) {
                    FileUtils.showToastRes(LoginPhone.this.mActivity, R.string.net_error);
                    e.printStackTrace();
                }
            }
        }
    };

    public final void loginWithWx() {
        loginType = 1;
        Analytics.onEvent("VIP_loginActivity_wx_click");
        // The API is created and registered before the agreement check, so it exists even when the
        // check then stops the request.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.tagPrefix, true);  // 初始化微信api
        wxApi.registerApp(AppConfig.tagPrefix); // 将该app注册到微信
        if (!checkAgreement()) {
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Only sends the request to WeChat; the authorisation result is delivered outside this
        // class.
        wxApi.sendReq(req);
    }

    /**
     * Cancels any earlier timer and task first, so only one countdown ticks at a time. The handler
     * is created here, on the caller's thread, which is the main thread when called from handler.
     */
    public void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        final Handler countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                countdownSeconds--;
                codeButton.setText("" + countdownSeconds);
                // The first tick fires at once, so 60 shows as 59 immediately. The value reaches 0
                // on the 60th tick, about 59 seconds later, and then the button label is restored
                // and the timer is stopped.
                if (countdownSeconds <= 0) {
                    codeButton.setText(R.string.login_code_get);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if (countdownTask != null) {
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                }
            }
        };
        countdownSeconds = 60;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownHandler.sendEmptyMessage(0);
            }
        };
        // A daemon timer, so its thread does not keep the process alive. It only posts messages
        // and never touches views itself.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_num) {
            // the country code button has no action
        } else if (v.getId() == R.id.btn_code) {
            // Taps are ignored while a countdown is running, which keeps a new code from being
            // requested before the resend delay ends.
            if (countdownSeconds <= 0) {
                phone = phoneInput.getText().toString();
                if (FileUtils.isPhoneNumber(phone)) {
                    Analytics.onEvent("VIP_loginActivity_phone_code_click");
                    try {
                        showLoading();
                        SMSSDK.getVerificationCode(countryCode, phone);
                    } catch (Throwable e) {
                    }
                } else {
                    FileUtils.showToastRes(LoginPhone.this, R.string.phone_format_error);
                }
            }
        } else if (v.getId() == R.id.view_wx) {
            loginWithWx();
        } else if (v.getId() == R.id.btn_login) {
            submitPhoneLogin();
        } else if (v.getId() == R.id.btn_phone_login) {
            // Swaps the start panel for the phone input panels. Which layouts these ids name is
            // set by the layout file.
            findViewById(R.id.content_0).setVisibility(View.GONE);
            findViewById(R.id.content_1).setVisibility(View.VISIBLE);
            findViewById(R.id.content_2).setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_wx_login) {
            loginWithWx();
        }
    }

    /**
     * Host of the agreement dialog: agreeing ticks the box and resumes the login that was asked for.
     */
    public static class AgreementDialogHost implements PhoneLoginHost {
        /**
         * Reference to the activity whose agreement check opened the dialog.
         */
        public final LoginPhone outer;

        public AgreementDialogHost(LoginPhone outer) {
            this.outer = outer;
        }
    }
}
