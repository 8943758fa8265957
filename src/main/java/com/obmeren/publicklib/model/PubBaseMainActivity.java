package com.obmeren.publicklib.model;

import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen. It is an ActivityGroup: the tab activities run embedded in it through
 * its LocalActivityManager. Most methods are empty hooks for the channel library and the main
 * screen to override.
 */
public class PubBaseMainActivity extends ActivityGroup {
    /**
     * The running main screen, used as the Activity for dialogs and permission requests of the
     * embedded screens. Set and cleared by the main screen.
     */
    public static PubBaseMainActivity activity;

    /**
     * Content of the exit popup.
     */
    public View backView;

    public void CN_loadTTBackAd() {
    }

    public void CN_showTTAd() {
    }

    public void GP_loadBackNativeAd() {
    }

    public void GP_showBackAd(ViewGroup adContainer, int adViewId) {
    }

    public void checkVersion(String updateUrl) {
    }

    public void initMobPolicy() {
    }

    public void showSyn() {
    }

    public void hideSyn() {
    }

    public void addBottom(View view) {
    }

    public void removeBottom(View view) {
    }
}
