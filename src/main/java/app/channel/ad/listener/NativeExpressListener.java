/*
 * Receives the result of a native express ad request for a LibBaseActivity: it keeps the first
 * returned ad on the activity, attaches ExpressInteractionListener and DislikeCallback, and starts
 * rendering, whose outcome arrives at ExpressInteractionListener.
 */
package app.channel.ad.listener;

import app.common.log.Logger;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmeren.channel.activity.LibBaseActivity;

import app.util.text.TextBuilders;

import java.util.List;

public class NativeExpressListener implements TTAdNative.NativeExpressAdListener {

    public final LibBaseActivity activity;

    public NativeExpressListener(LibBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(int code, String message) {
        Logger.log("ad  natvie ad error:"+code+" == "+message);

    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Logger.log(TextBuilders.newBuilder("ad onNativeExpressAdLoad size:").append(ads.size()).toString());
        // An empty list leaves the activity's current ad unchanged; ads after the first are
        // ignored.
        if (ads.size() == 0) {
            return;
        }
        activity.nativeExpressAd  =ads.get(0);
        // Listeners are set before render so the render success callback can place the view.
        activity.nativeExpressAd.setExpressInteractionListener(new ExpressInteractionListener(activity));
        activity.nativeExpressAd.setDislikeCallback(activity, new DislikeCallback(activity));
        if (activity.nativeExpressAd != null) {
            activity.nativeExpressAd.render();
            Logger.log("mTTAd.render() 1");
        }
    }
}
