/*
 * Hosts the first tab: on creation it opens HomeV2Activity when the channel name is "v2" and
 * AppsActivity otherwise, then stores itself in the static act field, which goHome reads to unwind
 * the tab's activity list.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.helper.AppUtils;

import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.AppsActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

public class Tab1Main extends BaseNavigationActivity {
    public static BaseNavigationActivity act;
    // Goes back until only the tab's root activity is left.
    public static void goHome() {
        if (act != null && act.mActivityList.size() > 1) {
            // With four entries in mActivityList, size is 3, so onBackPressed runs three times.
            int size = act.mActivityList.size() - 1;
            for (int i = 0; i < size; i++) {
                act.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.getChannelName(this).equals("v2")) {
            startActivity(HomeV2Activity.class, null);
        } else {
            startActivity(AppsActivity.class, null);
        }
        act = this;
    }
}
