package app.sdk.core.internal.flow;

import android.content.Context;

/**
 * String values of the payment flow, kept in their own preferences file.
 */
public class FlowStorage {

    private static final String PREFS = "sdk_flow_storage";

    public static String get(Object session, Context context, String key, String def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void put(Object session, Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
