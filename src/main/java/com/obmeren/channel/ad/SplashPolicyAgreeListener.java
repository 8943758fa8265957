/*
 * Handles the consent panel's agree button. It saves policy_agree as true so later launches skip
 * the panel, then runs initAndRoute and hides the panel.
 */
package com.obmeren.channel.ad;

import app.scanner.util.AppUtils2;

import android.view.View;

// Start button: stores the policy consent and continues startup
public class SplashPolicyAgreeListener implements View.OnClickListener {
    public final LibSplashActivity activity;
    public final View policyView;

    public SplashPolicyAgreeListener(LibSplashActivity activity, View policyView) {
        this.activity = activity;
        this.policyView = policyView;
    }

    @Override
    public void onClick(View v) {
        AppUtils2.getInstance(activity).preferences.edit().putBoolean("policy_agree", true).apply();
        activity.initAndRoute();
        policyView.setVisibility(View.GONE);
    }
}
