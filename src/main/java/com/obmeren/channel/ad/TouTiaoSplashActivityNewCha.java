/*
 * Full-screen video ad screen that LibAppOpenManager launches instead of TouTiaoSplashActivity2
 * when AppConfig.showResumeChaNew is set. onCreate posts message 1 as a 6-second fallback that
 * finishes the screen unless adShown is true. For non-VIP users only, it requests a full-screen
 * video ad from the application context, with ImageCorrectDialog as the load listener. VIP users
 * get no request, so the fallback closes the screen after 6 seconds.
 */
package com.obmeren.channel.ad;

import com.orhanobut.logger.Logger;

import app.splash.ad.ImageCorrectDialog;
import app.config.RemoteConfigKeys;

import core.common.util.WeakMessageHandler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obmeren.cnlib.R;
import com.obmeren.publicklib.model.UserResultData;

public class TouTiaoSplashActivityNewCha extends Activity implements WeakMessageHandler.MessageListener {

    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    public final WeakMessageHandler handler = new WeakMessageHandler(this);
    public TTAdNative adNative;
    public TTFullScreenVideoAd fullScreenAd;
    public boolean adShown = false;
    public boolean loadStarted = false;
    public boolean wasStopped;

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 1 && !adShown) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toutiao_splash2);
        findViewById(R.id.contain_layout).setVisibility(View.VISIBLE);

        // Finish after 6 seconds unless an ad has been shown
        handler.sendEmptyMessageDelayed(1, 6000);

        String codeId = RemoteConfigKeys.fullScreenCodeId;
        if (!UserResultData.isVip()) {
            Logger.d("codeId:" + codeId);
            adNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500.0F, 500.0F)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .build();
            adNative.loadFullScreenVideoAd(slot, new ImageCorrectDialog(this, true));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Returning after any stop ends the screen immediately and cancels the fallback, so the
        // screen lasts at most one visit.
        if (wasStopped) {
            handler.removeCallbacksAndMessages(null);
            finish();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }
}
