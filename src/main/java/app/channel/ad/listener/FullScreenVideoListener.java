/*
 * Receives load and cache results for a full-screen video ad requested by a LibBaseActivity. On
 * load it stores the ad on the activity and attaches a listener that only logs playback events.
 * Once cached it sets the activity's rewardAdLoaded flag and, depending on showImmediately, either
 * plays the ad or stores it for later.
 */
package app.channel.ad.listener;

import app.common.log.Logger;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.obmeren.channel.activity.LibBaseActivity;

public class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {

    public final LibBaseActivity activity;
    /**
     * Fixed at construction; when true the cached ad is played as soon as caching finishes instead
     * of being kept on the activity.
     */
    public final boolean showImmediately;
    public FullScreenVideoListener(LibBaseActivity activity, boolean showImmediately) {
        this.activity=activity;
        this.showImmediately=showImmediately;
    }
    @Override
    public void onError(int code, String message) {
        // Load failures are only logged with the SDK message; no activity state changes.
        Logger.log("\u63d2\u5c4f"+"\u52a0\u8f7d\u5931\u8d25"+message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

        Logger.log("\u63d2\u5c4f"+"\u52a0\u8f7d\u6210\u529f");

        activity.fullScreenVideoAd = ad;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Logger.log("onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Logger.log("onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Logger.log("onAdClose");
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
        activity.rewardAdLoaded=true;
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        activity.rewardAdLoaded=true;
        Logger.log("onFullScreenVideoCached");
        if (showImmediately) {
            Logger.log("showNewChaAd");
            if (ad != null && activity.rewardAdLoaded) {
                // Plays with the home-get-props scene constant and no custom scene string.
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.HOME_GET_PROPS, null);
            }
        } else
        activity.fullScreenVideoAd=ad;
    }
}
