/*
 * Hosts the third tab: on creation it opens HomeV2Activity when the channel name is "v3" and
 * MyActivity otherwise, then stores itself in act so goHome can unwind the tab's activity list.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.helper.AppUtils;

import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

public class Tab3Main extends BaseNavigationActivity {

    public static BaseNavigationActivity act;

    // Goes back until only the tab's root activity is left.
    public static void goHome() {
        if (act != null && act.mActivityList.size() > 1) {
            int size = act.mActivityList.size() - 1;
            for (int i = 0; i < size; i++) {
                act.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.getChannelName(this).equals("v3")) {
            startActivity(HomeV2Activity.class, null);
        } else {
            startActivity(MyActivity.class, null);
        }
        // act is assigned only after the start screen is launched; until then goHome sees null and
        // does nothing.
        act = this;
    }
}
