/*
 * Replaces the look of the MobSDK one-tap login page while keeping the SDK's own login flow.
 * `onCreate` saves the SDK's views and hides its body and title. It then puts the custom `sec_diy`
 * layout in their place and lets the page draw under a transparent status bar. `onResume` binds
 * that layout: it shows the masked number and gates the custom login button on its own checkbox,
 * which then drives the SDK's hidden checkbox and login button. It also builds the tappable
 * agreement text and calls `initListener` for the other login entries and back. `onResume` depends
 * on `authView` having been inflated in `onCreate`.
 */
package com.login;

import app.helper.AppUtils;

import login.ui.AgreementLinkSpan;
import login.ui.BaiduLinkSpan;
import login.ui.PrivacyLinkSpan;
import login.ui.UserAgreementLinkSpan;

import app.util.text.TextBuilders;
import core.common.util.option.SwitchOption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WebViewActivity;

import com.me.maccount.R;
import com.mob.MobSDK;
import com.mob.secverify.ui.component.LoginAdapter;
import com.obmeren.publicklib.model.PubApi;

public class MyLoginAdapter extends LoginAdapter {

    /**
     * The SDK view fields are filled once in `onCreate`; `authView`, `checkTipView`,
     * `agreeCheckBox` and `agreeView` belong to the inflated custom layout and are looked up again
     * on every resume.
     */
    public Activity activity;
    public ViewGroup bodyView;
    public RelativeLayout titleLayout;

    public View authView;
    public View checkTipView;
    public CheckBox agreeCheckBox;
    public View agreeView;

    public Button loginButton;
    public TextView securityPhoneText;
    public CheckBox agreementCheckbox;
    public LinearLayout containerView;
    /**
     * Null until `onResume` sees network type 1, 2 or 3; for any other type it keeps whatever
     * value an earlier resume set.
     */
    public String protocolUrl;

    /**
     * Does nothing when `url` is null or empty; otherwise starts `WebViewActivity` from the MobSDK
     * context with the title and url as extras.
     */
    public static void openWebPage(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(MobSDK.getContext(), WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.addFlags(268435456);
            MobSDK.getContext().startActivity(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These getters read views the SDK builds in `super.onCreate()`, so they must come after
        // that call.
        bodyView = getBodyView();
        containerView = (LinearLayout) getContainerView();
        activity = getActivity();
        titleLayout = getTitlelayout();
        loginButton = getLoginBtn();
        securityPhoneText = getSecurityPhoneText();
        agreementCheckbox = getAgreementCheckbox();
        getOperatorName();

        // Only visibility changes here; the hidden SDK login button and checkbox are still clicked
        // and checked by code in `onResume`.
        bodyView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);

        authView = View.inflate(activity, R.layout.sec_diy, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        containerView.addView(authView, layoutParams);

        final int sdkInt = android.os.Build.VERSION.SDK_INT;

        // Lets content lay out behind the status bar and paints the bar transparent, so the custom
        // layout fills the screen.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // On API 23 and up this call replaces the earlier flags: the stable-layout flag is dropped
        // and the light status bar flag is added, which gives dark icons.
        if (sdkInt >= android.os.Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Pads the container by the system window insets, so the inflated layout does not sit
        // under the transparent status bar.
        containerView.setFitsSystemWindows(true);
        // On API 28 and up the window may also extend into a display cutout on the short edges.
        if (sdkInt >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the phone text, the listeners and the agreement spans are
        // rebuilt each time from the SDK's current masked number.
        TextView phoneLbl = authView.findViewById(R.id.phone);
        phoneLbl.setText(getSecurityPhoneText().getText());
        phoneLbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, TextBuilders.newBuilder("脱敏手机号").append((Object) securityPhoneText.getText()).toString(), Toast.LENGTH_SHORT).show();
            }
        });

        agreeCheckBox = authView.findViewById(R.id.cb_agree);
        checkTipView = authView.findViewById(R.id.check_tip_view);
        agreeView = authView.findViewById(R.id.agree_view);

        Button btn_scan = authView.findViewById(R.id.login_button);
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped button only goes on when the custom checkbox is ticked; if it is not,
                // the tip view is shown, the agreement row shakes, a toast asks for consent, and
                // the method returns.
                boolean isAgree = false;
                if (agreeCheckBox.isChecked()) {
                    isAgree = true;
                    checkTipView.setVisibility(View.GONE);
                } else {
                    isAgree = false;
                    checkTipView.setVisibility(View.VISIBLE);
                    Context mobSDKContext = MobSDK.getContext();
                    Animation shake = AnimationUtils.loadAnimation(mobSDKContext, com.me.utils.R.anim.shake_review);
                    agreeView.startAnimation(shake);

                    AppUtils.showToastRes(MobSDK.getContext(), R.string.please_check_agree);
                }

                if (!isAgree) {
                    return;
                }

                // Ticks the SDK's own agreement checkbox first, then clicks the SDK's hidden login
                // button, so the SDK runs its normal login with consent already given.
                agreementCheckbox.setChecked(true);
                loginButton.performClick();
            }
        });

        TextView tagertTv = authView.findViewById(R.id.agreement);

        String operatorNameFromSim = "";
        // Network type 1, 2 or 3 picks the carrier's terms label and URL; any other value leaves
        // the label empty, so no carrier link appears in the sentence.
        if (AppUtils.getMobileNetworkType(activity) == 1) {
            operatorNameFromSim = "《中国移动认证服务条款》";
            protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
        } else if (AppUtils.getMobileNetworkType(activity) == 2) {
            operatorNameFromSim = "《中国联通认证服务条款》";
            protocolUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
        } else if (AppUtils.getMobileNetworkType(activity) == 3) {
            operatorNameFromSim = "《中国电信认证服务条款》";
            protocolUrl = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
            protocolUrl = "https://e.189.cn/sdk/agreement/detail.do?appKey=&hidetop=true&returnUrl=";
        }

        String operatorAgreementWrap = "";

        // The prefix is 5 characters, so the carrier label starts at index 5; a 12-character label
        // covers 5 to 17. With an empty label, `indexOf` returns 0 and the carrier spans have zero
        // length.
        String agreement = TextBuilders.concatThree("登录即同意", operatorNameFromSim,"和全能扫描王《用户协议》及《隐私政策》并使用本机号码登录");

        int normalGrayColor = MobSDK.getContext().getResources().getColor(R.color.gray2);
        int linkClickColor = Color.parseColor("#FF4E96FF");


        int bdColor = Color.parseColor("#FF4E96FF");

        int agreementColor = Color.parseColor("#FF4E96FF");
        String agreementUrl = PubApi.XIEYI;

        int privacyColor = Color.parseColor("#FF4E96FF");
        String privacyUrl = PubApi.YINSI;


        SpannableString spannableString = new SpannableString(agreement);
        int startIndex = agreement.indexOf(operatorNameFromSim);
        // Grey is applied to the whole sentence first; each link range then gets its own clickable
        // span plus a blue colour span.
        spannableString.setSpan(new ForegroundColorSpan(normalGrayColor), 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementLinkSpan(this, operatorNameFromSim), startIndex, startIndex + operatorNameFromSim.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(linkClickColor), startIndex, startIndex + operatorNameFromSim.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty("《用户协议》")) {
            startIndex = agreement.indexOf("《用户协议》");
            spannableString.setSpan(new UserAgreementLinkSpan(this, agreementUrl), startIndex, startIndex + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(agreementColor), startIndex, startIndex + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty("《隐私政策》")) {
            // `lastIndexOf` finds the only occurrence of the privacy title, which sits after the
            // user agreement title.
            startIndex = agreement.lastIndexOf("《隐私政策》");
            spannableString.setSpan(new PrivacyLinkSpan(this, privacyUrl), startIndex, startIndex + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(privacyColor), startIndex, startIndex + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(operatorAgreementWrap)) {
            startIndex = agreement.lastIndexOf(operatorAgreementWrap);
            spannableString.setSpan(new BaiduLinkSpan(this), startIndex,startIndex + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(bdColor), startIndex, startIndex + 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        tagertTv.setText(spannableString);
        // Without `LinkMovementMethod` the `TextView` would not send taps to the clickable spans.
        tagertTv.setMovementMethod(LinkMovementMethod.getInstance());

        initListener();
    }

    /**
     * Both alternative-login entries open `LoginPhone` (the first adds type "wx"), then close this
     * page with `onBackPressed` and post `SwitchOption(true)`; the back button only closes the
     * page.
     */
    private void initListener() {

        authView.findViewById(R.id.view_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, LoginPhone.class);
                intent.putExtra("type", "wx");
                activity.startActivity(intent);
                activity.onBackPressed();
                app.helper.AppUtils.postEvent(new SwitchOption(true));
            }
        });

        authView.findViewById(R.id.view_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, LoginPhone.class);
                activity.startActivity(intent);
                activity.onBackPressed();
                app.helper.AppUtils.postEvent(new SwitchOption(true));
            }
        });


        authView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });


    }
}
