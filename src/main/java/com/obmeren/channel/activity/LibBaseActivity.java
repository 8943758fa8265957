/*
 * Adds ad loading, a tip dialog and a login-then-pay flow to the payment base activity.
 * Full-screen and reward video ads are loaded through TTAdSdk. The full-screen load is skipped for
 * VIP users, while the reward ad is shown as soon as it loads. zjzStartPay first makes sure a user
 * is logged in, calling itself again after a successful login, and then sends payment to
 * startAliPay or wxpay depending on curPayType.
 */
package com.obmeren.channel.activity;

import androidx.appcompat.app.AlertDialog;

import app.helper.AppUtils;
import app.scanner.util.SkinHelper;
import app.scanner.util.StringResponseListener;

import app.net.api.Analytics;
import app.vip.callback.DeviceUuidUtil;
import app.channel.ad.listener.FullScreenVideoListener;
import app.channel.ad.listener.RewardAdListener;
import app.config.RemoteConfigKeys;
import core.common.util.config.AppConfig;
import app.common.log.Logger;
import com.obmeren.publicklib.model.PubDevice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.me.maccount.PayBaseActivity;
import com.obmeren.cnlib.R;
import com.obmeren.publicklib.model.UserResultData;

public class LibBaseActivity extends PayBaseActivity {
    public boolean rewardAdLoaded = false;
    public AdSlot adSlot;
    public TTAdNative fullScreenAdLoader;
    public TTAdNative rewardAdLoader;
    public TTAdNative nativeAdLoader;
    public TTNativeExpressAd nativeExpressAd;
    public ViewGroup adContainer;
    public TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * Loads a vertical full-screen video ad for the given code id, returning before any SDK call
     * when UserResultData reports a VIP user. The loader is built from the application context.
     * isShow is passed to FullScreenVideoListener, which receives the load callbacks. The AdSlot
     * built here is a local that shadows the adSlot field, so the field is left unchanged.
     */
    @Override
    public void CN_initAndLoadNewChaAd(String codeAd,boolean isShow){
        if(UserResultData.isVip(this)){
            return;
        }
        Logger.log("codeId:"+codeAd);
        fullScreenAdLoader = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeAd)
                .setExpressViewAcceptedSize(500,500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        fullScreenAdLoader.loadFullScreenVideoAd(adSlot, new FullScreenVideoListener(this,isShow));
    }

    /**
     * Records the click event, then loads a reward video ad whose code id comes from
     * RemoteConfigKeys. Unlike the full-screen load, this one has no VIP check. The ad is shown
     * from onRewardVideoAdLoad as soon as it arrives rather than being kept for later.
     */
    @Override
    public void CN_initRewardAd(){
        Analytics.trackEvent("VIP_DIALOG_REWARD_CLICK");
        rewardAdLoader = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(RemoteConfigKeys.rewardVideoCodeId)
                .setExpressViewAcceptedSize(500,500)
                .setUserID("tag123")
                .setMediaExtra("media_extra")
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        rewardAdLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Load failures appear only as a toast of the SDK message, and an empty message shows
            // nothing.
            @Override
            public void onError(int code, String message) {
                AppUtils.showToastIfNotEmpty(LibBaseActivity.this,message);
            }

            // rewardAdLoaded is set here and in onRewardVideoAdLoad and is never reset in this
            // class, so it stays true after the first success.
            @Override
            public void onRewardVideoCached() {
                rewardAdLoaded = true;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                rewardAdLoaded = true;
                // The interaction listener is attached before showRewardVideoAd so that it
                // receives the callbacks of this showing.
                ttRewardVideoAd.setRewardAdInteractionListener(new RewardAdListener(LibBaseActivity.this));
                if (rewardAdLoaded) {
                    ttRewardVideoAd.showRewardVideoAd(LibBaseActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                } else {
                    AppUtils.showToastIfNotEmpty(LibBaseActivity.this, "请先加载广告");
                }
            }
        });
    }

    /**
     * Drops the reference to the full-screen ad after the superclass teardown.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd = null;
        }
    }

    /**
     * Shows a tip dialog whose message and image come from resource ids: showMsg is a string
     * resource and sourceId is a drawable. The confirm button dismisses the dialog first and then
     * runs customConfirmListen, while the cancel button only dismisses.
     */
    @Override
    public void showTryDialog(Activity mActivity, String BtnText, int showMsg, int sourceId, View.OnClickListener customConfirmListen){
        View convertView  = SkinHelper.inflateSkinned(LibBaseActivity.this, R.layout.dialog_pdf_convert_tip, null);
        final  AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(convertView);
        builder.setCancelable(false);
        final  AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // This overrides the builder's setCancelable(false), so the back key can dismiss the
        // dialog but a touch outside it cannot.
        dialog.setCancelable(true);
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button btnOk=(Button)convertView.findViewById(R.id.btn_sure);
        TextView alertText = (TextView) convertView.findViewById(R.id.textview_msg);
        alertText.setText(showMsg);
        btnOk.setText(BtnText);
        ImageView alertImg=(ImageView) convertView.findViewById(R.id.tip_imageview);
        alertImg.setImageResource(sourceId);
        convertView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                customConfirmListen.onClick(v);
            }
        });
        convertView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The size is set after show() because a dialog's window attributes are applied when it is
        // shown. dip2px converts the 300 by 400 dp size to pixels for the current screen.
        dialog.getWindow().setLayout(PubDevice.dip2px(this,300),PubDevice.dip2px(this,400));
    }
    /**
     * With no login, it shows the loading indicator, sends a login request keyed by the device
     * UUID and returns. The callback stores a non-empty response, refreshes user info, hides the
     * loading and calls zjzStartPay again only if the user now counts as logged in. That second
     * call therefore takes the payment branch instead of looping.
     */
    @Override
    public void zjzStartPay() {
        if (!UserResultData.isLogin()) {
            showLoading();
            try {
                Analytics.requestLogin(this, DeviceUuidUtil.getDeviceUuid(this),new StringResponseListener() {
                    @Override
                    public void onResponse(String response, Throwable error) {


                        if (!TextUtils.isEmpty(response)) {
                            UserResultData.handLoginResult(response);
                            Analytics.refreshUserInfo(mActivity);

                            hiddenLoading();
                            if (UserResultData.isLogin()) {
                                zjzStartPay();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    }
                });
            } catch (Throwable t) {
                // A failure while sending the request is only printed, and the method still
                // returns without paying.
                t.printStackTrace();
            }
            return;
        }

        // curPayType 1 goes to startAliPay and any other value goes to wxpay, both with
        // AppConfig.titleText as the title.
        if (curPayType == 1) {
            startAliPay(AppConfig.titleText);
        } else {
            wxpay(AppConfig.titleText);
        }
    }
}
