/*
 * Handles the consent panel's exit button by finishing LibSplashActivity. Consent stays unsaved,
 * so the panel appears again next launch.
 */
package com.obmeren.channel.ad;

import android.view.View;

// Exit button: closes the splash screen
public class SplashPolicyExitListener implements View.OnClickListener {
    public final LibSplashActivity activity;

    public SplashPolicyExitListener(LibSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
