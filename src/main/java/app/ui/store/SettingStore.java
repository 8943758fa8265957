/*
 * Lazily built singleton over the preferences file named after the package plus ".setting",
 * reading a clip size and a theme color.
 */
package app.ui.store;

import android.content.Context;

public class SettingStore {
    public static SettingStore instance;
    public PreferenceStore preferenceStore;
    public static SettingStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingStore();
            String name = context.getApplicationContext().getPackageName()+".setting";
            // Application context is used for both the file name and the store, so no activity is
            // retained.
            instance.preferenceStore = new PreferenceStore(name, context.getApplicationContext());
        }
        return instance;
    }


    public int getClipSize() {
        // Returns 0 when camera_image_clip has never been stored.
        return preferenceStore.preferences.getInt("camera_image_clip", 0);
    }

    public String getThemeColor() {
        // Returns "blue" when no ThemeColor value has been stored.
        return preferenceStore.preferences.getString("ThemeColor", "blue");
    }
}
