package appcore.scanner.main.module.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;

/**
 * Switches the app's language while it runs: screens started afterwards load their strings in the
 * chosen locale.
 */
public final class LocaleHelper {

    /** The locale chosen last, and the application whose new activities are given it. */
    private static Locale chosen;
    private static Application hooked;

    private LocaleHelper() {
    }

    public static void setLocale(Context context, String language, String country) {
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        updateResources(context.getApplicationContext().getResources(), locale);
        // On a device each activity gets its own Resources, built from the system's configuration
        // rather than the application's, so each activity created from now on is given the locale.
        chosen = locale;
        Application application = (Application) context.getApplicationContext();
        if (hooked != application) {
            hooked = application;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    updateResources(activity.getResources(), chosen);
                }
                public void onActivityStarted(Activity activity) {}
                public void onActivityResumed(Activity activity) {}
                public void onActivityPaused(Activity activity) {}
                public void onActivityStopped(Activity activity) {}
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
                public void onActivityDestroyed(Activity activity) {}
            });
        }
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
