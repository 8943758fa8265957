/*
 * Wraps one private SharedPreferences file opened by name, with one editor created up front.
 */
package app.ui.store;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public PreferenceStore(String name, Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        // One editor is created here and reused, so all callers share its pending changes.
        editor = preferences.edit();
    }
}
