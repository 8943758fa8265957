/*
 * Lazily creates one shared instance backed by the preferences file named after the package plus
 * ".list".
 */
package app.ui.store;

import android.content.Context;

public class ListStore {
    public static ListStore instance;
    public PreferenceStore store;
    public static ListStore getInstance(Context context) {
        if (instance == null) {
            instance = new ListStore();
            // Application context is used so the singleton does not hold on to an activity.
            String name = context.getApplicationContext().getPackageName()+".list";
            instance.store = new PreferenceStore(name, context.getApplicationContext());
        }
        return instance;
    }
}
