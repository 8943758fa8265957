/*
 * Launches a splash ad activity when the app process comes back to the foreground. The constructor
 * registers the instance for per-activity callbacks, which track the current activity, and for the
 * process lifecycle, whose ON_START runs onStart. Launches are gated by two static flags that
 * other classes also read and write.
 */
package com.obmeren.channel.ad;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import core.common.util.config.AppConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public class LibAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /** While set, no further app-open splash is launched. */
    public static boolean splashShown = false;

    /** When set, the next foreground start is skipped once. */
    public static boolean skipNextStart = false;

    public final Application application;
    /**
     * Last activity reported as started or resumed. It is cleared when any activity is destroyed,
     * not only this one, so onStart finds null until another activity starts or resumes.
     */
    public Activity currentActivity;

    public LibAppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // One-shot flag: it is cleared here before any other check, so only the first foreground
        // start after it is set is skipped.
        if (skipNextStart) {
            skipNextStart = false;
            return;
        }

        // The name test matches LibSplashActivity, TouTiaoSplashActivity2 and
        // TouTiaoSplashActivityNewCha, so returning to any of them launches nothing.
        if (currentActivity != null
                && !currentActivity.getLocalClassName().contains("SplashActivity")
                && !splashShown) {
            // Set before the launch so a repeated ON_START cannot start a second splash.
            // TouTiaoSplashActivity2 clears it in finishSplash.
            splashShown = true;
            if (AppConfig.showResumeChaNew) {
                Intent intent = new Intent(currentActivity, TouTiaoSplashActivityNewCha.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(currentActivity, TouTiaoSplashActivity2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
