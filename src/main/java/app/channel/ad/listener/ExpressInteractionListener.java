/*
 * Receives interaction and render events for a native express ad owned by a LibBaseActivity; most
 * events are only logged, and a successful render places the rendered view into the activity's ad
 * container.
 */
package app.channel.ad.listener;

import app.common.log.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obmeren.channel.activity.LibBaseActivity;

import app.util.text.TextBuilders;

public class ExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    public final LibBaseActivity activity;

    public ExpressInteractionListener(LibBaseActivity activity) {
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
        Logger.log("ad onAdDismiss: ");

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {

        Logger.log("ad onRenderSuccess 1");
        // Without a container there is nowhere to attach the view, so the render result is
        // dropped.
        if (activity.adContainer==null){
            return;
        }
        activity.adContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps exactly one ad view in the container when render succeeds again.
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(view);
        Logger.log("ad onRenderSuccess addview:"+view);
    }
}
