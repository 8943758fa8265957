/*
 * Same dislike handling as DislikeCallback, but for a LibBaseMainActivity: choosing a dislike
 * option hides its back-ad container, while show and cancel are only logged.
 */
package app.channel.ad.listener;

import app.common.log.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.obmeren.channel.activity.LibBaseMainActivity;

public class MainDislikeCallback implements TTAdDislike.DislikeInteractionCallback {

    public final LibBaseMainActivity activity;

    public MainDislikeCallback(LibBaseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Logger.log("dislike onselected");
        // Hidden, not removed; MainExpressInteractionListener makes the container visible again on
        // its next render success.
        activity.backAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void onShow() {
        Logger.log("dislike onShow");

    }

    @Override
    public void onCancel() {
        Logger.log("dislike onCancel");

    }
}
