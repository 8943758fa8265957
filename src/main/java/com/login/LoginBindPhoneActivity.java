/*
 * Binds a phone number to the logged-in account through an SMS verification code, or starts a
 * WeChat authorization request instead. The send-code click validates the number and asks SMSSDK
 * for a code. SMSSDK results reach smsEventHandler, which reposts them to handler. There a sent
 * code starts a 60-second countdown, and a verified code calls bindPhone to post the number with
 * the user token. The event handler is registered in onCreate and unregistered in onDestroy.
 */
package com.login;

import app.helper.AppUtils;

import app.net.api.Analytics;
import login.ui.CountdownTask;
import login.ui.CountdownHandler;
import login.ui.BindPhoneResultCallback;
import app.common.log.Logger;
import core.common.util.config.AppConfig;
import app.util.text.TextBuilders;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.me.maccount.PayBaseActivity;
import com.me.maccount.R;
import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.UserResultData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBindPhoneActivity extends PayBaseActivity implements
		View.OnClickListener {

	/**
	 * 每秒计数
	 */
	public Timer countDownTimer;

	/**
	 * 计数任务
	 */
	public TimerTask countDownTask;

	/**
	 * 计数
	 */
	public int countdownSeconds = 0;

	/**
	 * 获取验证码按钮
	 */
	public TextView sendCodeButton;

	public EditText phoneInput;

	public TextView countryCodeText;

	public EditText codeInput;

	/**
	 * 国家代码
	 */
	public String countryCode = "86";

	public String code = "";

	/**
	 * Captured when the send-code button is clicked, not at submit, so the number verified and
	 * bound is the one the code was sent to.
	 */
	public String phone = "";

	public IWXAPI wxApi;

	/**
	 * Set true once the WeChat request is sent; it is never cleared in this class.
	 */
	public static boolean isWxBindStarted;

	/**
	 * Receives SMSSDK results reposted by smsEventHandler: arg1 is the event, arg2 the result code
	 * and obj the payload. Every message hides the loading indicator first.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hiddenLoading();
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					try {
                            bindPhone(LoginBindPhoneActivity.this, phone);
					} catch (Throwable e) {
						AppUtils.showToastRes(LoginBindPhoneActivity.this, R.string.load_error);
					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(LoginBindPhoneActivity.this,
							R.string.login_code_get_suc, Toast.LENGTH_SHORT)
							.show();
					// Any earlier timer and task are cancelled before new ones are made, so only
					// one countdown drives the button.
					if (countDownTimer != null) {
						// 关闭定时
						countDownTimer.cancel();
						countDownTimer = null;
					}
					if (countDownTask != null) {
						countDownTask.cancel();
						countDownTask = null;
					}
					// 启动计数
					CountdownHandler countdownHandler = new CountdownHandler(
							LoginBindPhoneActivity.this);
					countdownSeconds = 60;
					countDownTask = new CountdownTask(
							LoginBindPhoneActivity.this, countdownHandler);
					countDownTimer = new Timer(true);
					// Daemon timer that runs the task immediately and then every 1000 ms.
					countDownTimer.schedule(countDownTask, 0, 1000);
				}

			} else {
				hiddenLoading();
				// On failure the payload is treated as a Throwable whose message is JSON with a
				// "detail" field. If the message is not JSON, no toast is shown and only the stack
				// trace is printed.
				String message = ((Throwable) data).getMessage();
				try {
					JSONObject error = new JSONObject(message);
					Toast.makeText(LoginBindPhoneActivity.this, error.getString("detail"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	};


	/**
	 * Posts {"phone": phone} to the bind endpoint with the stored token. The number goes without
	 * its country code, and BindPhoneResultCallback handles the response.
	 */
	public static void bindPhone(LoginBindPhoneActivity activity, String phone) throws JSONException {

		activity.showLoading();
		final String token = UserResultData
				.getToken(activity);
		BindPhoneResultCallback listener = new BindPhoneResultCallback(activity);
		Logger.info("bindPhone: phone="+phone);
		JSONObject body =new JSONObject();
		body.put("phone",phone);
		String params = body.toString();
		AppUtils.postJsonWithToken(activity, PubApi.API_BIND_PHONE,params, token,
				listener);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 事件回调
	 */
	public EventHandler smsEventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			// Copies the callback arguments into a Message so handler does all UI work in
			// handleMessage.
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bind_phone);
		countryCodeText = (TextView) findViewById(R.id.text_num);
        sendCodeButton = (TextView) findViewById(R.id.btn_code);
		phoneInput = (EditText) findViewById(R.id.input_num);
		codeInput = (EditText) findViewById(R.id.input_code);
		getIntent().getBooleanExtra("_can_back_", false);
        sendCodeButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_num).setOnClickListener(this);
		findViewById(R.id.view_bind_wx).setOnClickListener(this);

		// Must stay paired with the unregister in onDestroy so callbacks stop when the activity
		// goes away.
		SMSSDK.registerEventHandler(smsEventHandler);

	}

	@Override
	public void onDestroy() {
		SMSSDK.unregisterEventHandler(smsEventHandler);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the code with a plus sign, for example "+86" for the default.
		countryCodeText.setText(TextBuilders.newBuilder("+").append(countryCode).toString());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			onBackPressed();
			return;
		}


		// 如果计数未结束，则不需要继续发送验证码，点击注册按钮时，判断手机号及验证码是否为空即可。
		if (v == sendCodeButton && countdownSeconds <= 0) {
			phone = phoneInput.getText().toString();
			if (AppUtils.isPhoneNumber(phone)) {
				showLoading();
				Analytics.trackEvent("VIP_loginActivity_phone_code_click");
				SMSSDK.getVerificationCode(countryCode, phone);
			} else {
				AppUtils.showToastRes(this, R.string.phone_format_error);
			}

			return;
		}

		if (v.getId() == R.id.btn_login) {// 提交验证码，实现下一步操作
			code = codeInput.getText().toString();
			// phone is still empty if the send-code button was never used, so submitting without
			// requesting a code is rejected here.
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(phone)) {
				AppUtils.showToastRes(this, R.string.input_error);
				return;
			}
			showLoading();
			SMSSDK.submitVerificationCode(countryCode, phone, code);
			Analytics.trackEvent("VIP_loginActivity_phone_submit");
			return;
		} else if (v.getId() == R.id.view_bind_wx) {
			Analytics.trackEvent("VIP_loginActivity_wx_click");
			// AppConfig.tagPrefix serves as the app id both when creating the API and when
			// registering the app.
			wxApi = WXAPIFactory.createWXAPI(this,
					AppConfig.tagPrefix, true);
			wxApi.registerApp(AppConfig.tagPrefix);
			// 发送授权登录
			SendAuth.Req req = new SendAuth.Req();
			// Requests the user-info scope; the state string is sent with the request to WeChat.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			wxApi.sendReq(req);
			isWxBindStarted = true;
			return;
		}

	}
}
