/*
 * Handles events of the express ad shown in a LibBaseMainActivity's back-ad container: a
 * successful render puts the view in that container, dismissal makes the activity load a new back
 * ad through CN_loadTTBackAd, and other events are only logged.
 */
package app.channel.ad.listener;

import app.common.log.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmeren.channel.activity.LibBaseMainActivity;

import app.util.text.TextBuilders;

public class MainExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    public final LibBaseMainActivity activity;

    public MainExpressInteractionListener(LibBaseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.log("ad onAdClicked: ");

    }

    @Override
    public void onAdShow(View view, int type) {
        TextBuilders.logInfoConcat("ad onAdShow: ",type);

    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Logger.log("ad render fail,code "+code+",msg = "+msg);
    }

    @Override
    public void onAdDismiss() {
        // Each dismissal calls the activity's back-ad loader again before logging.
        activity.CN_loadTTBackAd();
        Logger.log("ad onAdDismiss: ");

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {

        Logger.log("ad onRenderSuccess 1");
        if (null==activity.backAdContainer){
            return;
        }
        activity.backAdContainer.setVisibility(View.VISIBLE);
        // Removing old children first means the container holds only the newly rendered view.
        activity.backAdContainer.removeAllViews();
        activity.backAdContainer.addView(view);
        Logger.log("ad onRenderSuccess addview:"+view);
    }
}
