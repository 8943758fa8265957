package app.scan.settings;

import app.cos.session.CloudSync;
import app.config.RemoteConfigParser;
import app.helper.AppUtils;
import app.ui.store.SettingStore;

import android.content.Context;

import com.yalantis.ucrop.R;

/**
 * Holds scan sizes in static fields that applyResolution overwrites; every caller sees the values
 * from the most recent call.
 */
public class ScanResolution extends RemoteConfigParser {
    /**
     * Starting values before any applyResolution call. No branch sets a thumbnail of 40 by 30
     * again.
     */
    public static int thumbWidth = 40;
    public static int thumbHeight = 30;
    public static int imageWidth = 2448;
    public static int imageHeight = 3264;

    public static void applyResolution(Context context) {
        int highLight = SettingStore.getInstance(context).preferenceStore.preferences.getInt("highLight", 0);
        // "highLight" defaults to 0 when unset. Only the value 1 selects the large sizes with a
        // toast; other values fall through to the sync check.
        if (highLight == 1) {
            thumbWidth = 100;
            thumbHeight = 100;
            imageWidth = 5000;
            imageHeight = 5000;
            AppUtils.showToastRes(context, R.string.highlight_scan);
        } else if (CloudSync.isSynOpen(context)) {
            thumbWidth = 40;
            thumbHeight = 40;
            imageWidth = 2448;
            imageHeight = 3264;
        } else {
            thumbWidth = 100;
            thumbHeight = 100;
            imageWidth = 5000;
            imageHeight = 5000;
        }
    }
}
