/*
 * Handles splash ad load results for a splash activity: it either places the ad's view in the
 * activity's container or ends the splash. An error, a timeout, a null ad or a null view each set
 * adShown and call finishSplash. A successful load first clears all pending handler callbacks,
 * then swaps in the ad view. The splash then ends when the ad is skipped or its countdown runs
 * out.
 */
package app.splash.ad;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obmeren.channel.ad.TouTiaoSplashActivity2;

public class TouTiaoSplashAdListener implements TTAdNative.SplashAdListener {
    public final TouTiaoSplashActivity2 activity;

    public TouTiaoSplashAdListener(TouTiaoSplashActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.d("SplashActivity", message);
        // 开屏广告加载发生错误时，直接跳转到主页面
        activity.adShown = true;
        activity.finishSplash();
    }

    @Override
    public void onTimeout() {
        // 广告超时
        activity.adShown = true;
        activity.finishSplash();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        Log.d("SplashActivity", "开屏广告请求成功");

        // Set before the null checks, so every load result marks the ad as handled.
        activity.adShown = true;

        // 移除超时处理
        activity.handler.removeCallbacksAndMessages(null);
        if (ttSplashAd == null) {
            activity.finishSplash();
            return;
        }

        // A loaded ad without a view cannot be displayed, so the splash ends just as it does for a
        // null ad.
        View view = ttSplashAd.getSplashView();
        if (view == null) {
            activity.finishSplash();
            return;
        }

        // 清除旧有布局
        activity.splashContainer.removeAllViews();
        // 显示广告布局
        activity.splashContainer.addView(view);

        // Clicks and shows are only logged; only a skip or the countdown running out leaves the
        // splash.
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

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
                activity.finishSplash();
            }

            @Override
            public void onAdTimeOver() {
                Log.d("SplashActivity", "onAdTimeOver");
                activity.finishSplash();
            }
        });
    }

}
