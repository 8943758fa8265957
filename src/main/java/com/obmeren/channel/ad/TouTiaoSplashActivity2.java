/*
 * Splash ad screen that LibAppOpenManager launches when the app returns to the foreground.
 * onCreate loads a splash ad with the resume code id through TouTiaoSplashAdListener. It also
 * posts message 1 as a 10-second fallback that finishes the screen unless adShown is true.
 * finishSplash finishes the screen and clears LibAppOpenManager.splashShown, which lets the next
 * foreground return launch a splash again.
 */
package com.obmeren.channel.ad;

import app.splash.ad.TouTiaoSplashAdListener;
import app.config.RemoteConfigKeys;

import core.common.util.WeakMessageHandler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obmeren.cnlib.R;

public class TouTiaoSplashActivity2 extends Activity implements WeakMessageHandler.MessageListener {

    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    public final WeakMessageHandler handler = new WeakMessageHandler(this);
    public FrameLayout splashContainer;
    public TTAdNative adNative;
    public boolean adShown;
    public boolean wasStopped;

    @Override
    public void onMessage(Message msg) {
        if (msg.what == 1 && !adShown) {
            finishSplash();
        }
    }

    public final void finishSplash() {
        finish();
        LibAppOpenManager.splashShown = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toutiao_splash_x);
        findViewById(R.id.contain_layout).setVisibility(View.VISIBLE);
        splashContainer = findViewById(R.id.splash_container);
        adNative = TTAdSdk.getAdManager().createAdNative(this);

        handler.sendEmptyMessageDelayed(1, 10000);

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(RemoteConfigKeys.resumeSplashCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        adNative.loadSplashAd(slot, new TouTiaoSplashAdListener(this), 10000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Once stopped, for example when the app went to the background or another screen covered
        // this one, coming back ends the screen at once and drops the pending fallback.
        if (wasStopped) {
            handler.removeCallbacksAndMessages(null);
            finishSplash();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }
}
