/*
 * Handles the ad SDK's dislike dialog for an express ad in a LibBaseActivity: choosing an option
 * hides the activity's ad container, while show and cancel are only logged.
 */
package app.channel.ad.listener;

import app.common.log.Logger;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.obmeren.channel.activity.LibBaseActivity;

public class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {

    public final LibBaseActivity activity;

    public DislikeCallback(LibBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Logger.log("dislike onselected");
        // The view is hidden, not removed, so a later render success can make the container
        // visible again.
        activity.adContainer.setVisibility(View.GONE);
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
