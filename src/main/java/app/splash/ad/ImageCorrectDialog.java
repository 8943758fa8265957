/*
 * Receives full-screen video ad events for a splash activity and records the ad, its shown state
 * and its cached state in that activity's fields. When the ad loads, an interaction listener is
 * attached: it sets adShown once the ad is displayed and finishes the activity when the ad closes.
 * Once the video is cached, the ad is shown at once if showOnCache is true; otherwise it is stored
 * on the activity for later.
 */
package app.splash.ad;

import app.common.log.Logger;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obmeren.channel.ad.TouTiaoSplashActivityNewCha;

public class ImageCorrectDialog implements TTAdNative.FullScreenVideoAdListener {

    public final TouTiaoSplashActivityNewCha cha;
    public final boolean showOnCache;

    public ImageCorrectDialog(TouTiaoSplashActivityNewCha cha, boolean showOnCache) {
        this.cha = cha;
        this.showOnCache = showOnCache;
    }

    @Override
    public void onError(int code, String message) {
        // Only logs; the activity is neither finished nor changed, so no fallback runs here.
        Logger.log("ad error:" + message);
    }


    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        cha.fullScreenAd = ttFullScreenVideoAd;
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Logger.log("onAdShow");
                cha.adShown = true;
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.log("onAdVideoBarClick");

            }

            @Override
            public void onAdClose() {
                Logger.log("onAdClose");
                // Closing the ad ends the whole activity.
                cha.finish();
            }

            @Override
            public void onVideoComplete() {
                Logger.log("onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Logger.log("onSkippedVideo");
            }
        });
    }

    @Override
    public void onFullScreenVideoCached() {
        cha.loadStarted = true;
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        cha.loadStarted = true;
        Logger.log("onFullScreenVideoCached");
        if (showOnCache) {
            Logger.log("showNewChaAd");
            if (ad != null && cha.loadStarted) {
                ad.showFullScreenVideoAd(cha, TTAdConstant.RitScenes.HOME_GET_PROPS, null);
            }
        } else {
            // Replaces the ad stored in onFullScreenVideoAdLoad with the cached instance.
            cha.fullScreenAd = ad;
        }
    }
}
