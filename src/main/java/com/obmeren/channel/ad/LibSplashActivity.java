/*
 * First screen of the app. It applies the stored theme and skin colours, then either shows a
 * privacy-consent panel or calls initAndRoute straight away. initAndRoute requests a remote URL.
 * When its listener fires, or at once if the request throws, it sets up logging and analytics on
 * the UI thread and uses the user's membership state to decide whether ads are shown. With ads, it
 * registers LibAppOpenManager, initialises TTAdSdk and loads a splash ad into splashContainer,
 * with a 6-second handler fallback. Without ads, it goes straight to onSplashFinished, where every
 * ad outcome also ends.
 */
package com.obmeren.channel.ad;

import app.helper.AppUtils;
import app.scanner.util.AppUtils2;
import app.scanner.util.SkinHelper;
import app.scanner.util.StringResponseListener;
import app.statusbar.StatusBarUtil;
import app.ui.store.SettingStore;
import app.splash.ad.AgreementLinkSpan;
import app.splash.ad.DefaultDelegate;
import app.splash.ad.PrivacyLinkSpan;
import app.config.CameraController;
import app.config.RemoteConfigKeys;
import app.config.RemoteConfigParser;

import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import core.common.util.WeakMessageHandler;
import core.common.util.config.AppConfig;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obmeren.cnlib.R;
import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.UserResultData;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Objects;

public class LibSplashActivity extends Activity implements WeakMessageHandler.MessageListener {

    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    /**
     * Delivers messages back to onMessage. Message 1 is the splash fallback posted in
     * loadSplashAd.
     */
    public final WeakMessageHandler handler = new WeakMessageHandler(this);
    public TTAdNative adNative;
    public FrameLayout splashContainer;
    /**
     * Set by each SplashAdListener callback (error, load and timeout), so a fallback message that
     * is still pending cannot call onSplashFinished again.
     */
    public boolean adLoadDone;
    /**
     * Default that stays in place only until onCreate reads the stored theme from SettingStore.
     */
    public String themeColor = "blue";

    /**
     * The following all end the splash here: the fallback message, an ad error or SDK timeout, a
     * missing ad or ad view, skip, time-over, and the no-ad branch of initAndRoute.
     */
    public void onSplashFinished() {
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 1 counts, and only while no ad callback has arrived.
        if (msg.what == 1 && !adLoadDone) {
            onSplashFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeColor = SettingStore.getInstance(this).getThemeColor();
        AppUtils.applyTheme(themeColor, this);

        StatusBarUtil.setTranslucentStatus(getWindow(), false);
        StatusBarUtil.resetContentMargin(getWindow());

        Window window = getWindow();
        StatusBarUtil.setLightMode(window, false);
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));

        setContentView(R.layout.activity_toutiao_splash_x);
        splashContainer = findViewById(R.id.splash_container);

        // SplashPolicyAgreeListener stores this flag. Until it is true, startup stops at the
        // consent panel and no analytics or ad SDK is initialised.
        if (!AppUtils2.getInstance(this).preferences.getBoolean("policy_agree", false)) {
            final View layout = findViewById(R.id.splash_ppi);
            layout.setVisibility(View.VISIBLE);

            findViewById(R.id.tv_start).setOnClickListener(new SplashPolicyAgreeListener(this, layout));

            findViewById(R.id.tv_end).setOnClickListener(new SplashPolicyExitListener(this));

            TextView textViewMsgTitle = findViewById(R.id.textview_msg_title);
            String appName = getString(R.string.app_name);
            String pp_title_welcome = getString(R.string.pp_title_welcome);
            String pp_title = getString(R.string.pp_title);
            // The title is the welcome prefix, the app name and the policy suffix joined together.
            // The two link phrases pp_m1 and pp_m2 are then found inside it with indexOf.
            String title = pp_title_welcome + appName + pp_title;
            SpannableString spanString = new SpannableString(title);

            String privacy_policy = getString(R.string.pp_m1);
            String registration_agreement = getString(R.string.pp_m2);

            UnderlineSpan uspan = new UnderlineSpan();
            // Each phrase gets three spans over the same range: an underline, a clickable link and
            // the color_main_function skin colour. The phrase must occur in the title, because
            // indexOf returns -1 otherwise and setSpan throws on a negative start. Example: a
            // 4-character phrase at index 20 covers [20, 24), and the exclusive flags stop text
            // typed at either edge from joining the span.
            spanString.setSpan(uspan, title.indexOf(privacy_policy), title.indexOf(privacy_policy) + privacy_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new PrivacyLinkSpan(this), title.indexOf(privacy_policy), title.indexOf(privacy_policy) + privacy_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(SkinHelper.getSkinColor(this, "color_main_function")), title.indexOf(privacy_policy), title.indexOf(privacy_policy) + privacy_policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new UnderlineSpan(), title.indexOf(registration_agreement), title.indexOf(registration_agreement) + registration_agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new AgreementLinkSpan(this), title.indexOf(registration_agreement), title.indexOf(registration_agreement) + registration_agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(SkinHelper.getSkinColor(this, "color_main_function")), title.indexOf(registration_agreement), title.indexOf(registration_agreement) + registration_agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textViewMsgTitle.setText(spanString);
            // Without LinkMovementMethod the clickable spans would render but ignore taps.
            textViewMsgTitle.setMovementMethod(LinkMovementMethod.getInstance());

            TextView textViewMsg = findViewById(R.id.textview_msg);
            textViewMsg.setText(R.string.pp_msg);
        } else {
            // Consent was already given on an earlier launch, so startup continues directly.
            initAndRoute();
        }
    }

    /**
     * Called from onCreate when consent exists, and from SplashPolicyAgreeListener right after
     * consent is given.
     */
    public final void initAndRoute() {
        StringResponseListener listener = new StringResponseListener() {
            @Override
            public void onResponse(String content, Throwable error) {
                // All setup below touches views and the activity, so it is posted to the UI thread
                // whatever thread the response arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Objects.requireNonNull(LibSplashActivity.this);
                        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
                        builder.tag("pdfscanner");
                        builder.showThreadInfo(false);
                        builder.logStrategy(new LogcatLogStrategy());
                        PrettyFormatStrategy build = builder.build();
                        DefaultDelegate delegate = new DefaultDelegate(LibSplashActivity.this, build);
                        Logger.addLogAdapter(delegate);

                        String apiKey = RemoteConfigParser.apiKey;
                        UMConfigure.init(LibSplashActivity.this, AppConfig.umengAppKey,
                                AppConfig.channelName, UMConfigure.DEVICE_TYPE_PHONE, "");
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                        UMConfigure.setProcessEvent(true);

                        boolean z = AppConfig.featureEnabled;

                        // The ad decision works as follows. Non-VIP users always get ads. VIP
                        // users with all-time view get ads unless the close_ads setting is 1.
                        // Other VIP users never get ads. Example: a VIP user with all-time view
                        // and close_ads 0 gets noAd false, so the splash ad loads.
                        boolean noAd = false;
                        if (!UserResultData.isVip(LibSplashActivity.this)) {
                            noAd = false;
                        } else if (UserResultData.isAllTimeView(LibSplashActivity.this)) {
                            noAd = SettingStore.getInstance(LibSplashActivity.this).preferenceStore.preferences
                                    .getInt("close_ads", 0) == 1;
                        } else {
                            noAd = true;
                        }

                        if (!noAd) {
                            // The new manager is held by the application callback and
                            // process-lifecycle registrations made in its constructor, so no
                            // reference is kept here.
                            new LibAppOpenManager(PubBaseApplication.instance);
                            // Must run before loadSplashAd, which takes its ad manager from
                            // TTAdSdk.
                            initAdSdk();
                            findViewById(R.id.contain_layout).setVisibility(View.VISIBLE);
                            loadSplashAd();
                        } else {
                            onSplashFinished();
                        }
                    }
                });
            }
        };
        String apiKey = RemoteConfigParser.apiKey;
        try {
            // The listener reads neither content nor error. Routing therefore happens the same way
            // after a response, and after a throw, where the listener is called directly with
            // nulls.
            AppUtils.requestUrl(AppConfig.footerText, new CameraController(listener));
        } catch (Throwable ignored) {
            listener.onResponse(null, null);
        }
    }

    /**
     * Configures TTAdSdk with the remote app id and a controller that answers false for location
     * and phone-state use. Both init callbacks are empty, so the SDK's success or failure does not
     * affect routing or the ad load that follows.
     */
    public final void initAdSdk() {
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId(RemoteConfigKeys.adAppId)
                .useTextureView(false)
                .appName(getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }
                })
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int i, String s) {
            }
        });
    }

    public final void loadSplashAd() {
        adNative = TTAdSdk.getAdManager().createAdNative(this);

        // Fallback in case no ad result arrives within 6 seconds
        handler.sendEmptyMessageDelayed(1, 6000);

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(RemoteConfigKeys.splashCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The SDK is given the same 6000 ms limit as the handler fallback. Errors and SDK timeouts
        // end the splash at once, while a loaded ad hands the ending to its interaction callbacks.
        adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("SplashActivity", message);
                // The fallback message is not removed on this path. Setting adLoadDone first is
                // what keeps onMessage from finishing the splash a second time.
                adLoadDone = true;
                onSplashFinished();
                Logger.d("ad error:" + message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                adLoadDone = true;

                // Cancels the 6-second fallback. From here, a missing ad or view, or the ad's
                // skip or time-over callbacks, end the splash.
                handler.removeCallbacksAndMessages(null);

                if (ad == null) {
                    onSplashFinished();
                    return;
                }

                View adView = ad.getSplashView();
                if (adView == null) {
                    onSplashFinished();
                    return;
                }

                // Clears the container first so the ad view is its only child.
                splashContainer.removeAllViews();
                splashContainer.addView(adView);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("SplashActivity", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("SplashActivity", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("SplashActivity", "onAdSkip");
                        onSplashFinished();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("SplashActivity", "onAdTimeOver");
                        onSplashFinished();
                    }
                });
            }

            @Override
            public void onTimeout() {
                // As in onError, the pending fallback message stays queued and is ignored because
                // adLoadDone is set.
                adLoadDone = true;
                onSplashFinished();
            }
        }, 6000);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The skin is reapplied to the whole decor view on every resume, not only on the first
        // one.
        SkinHelper.applySkin(this, getWindow().getDecorView());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
