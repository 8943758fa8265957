package talvaria.imagetotext.pdfscanner.camera.scanner;

import app.helper.AppUtils;

import android.os.Bundle;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV3Activity;

/**
 * Documents tab. Static act points at the most recently created instance, so goHome() acts on
 * that one.
 */
public class Tab0Main extends BaseNavigationActivity {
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
        // "v3" opens HomeV3Activity, "v2" DocListV2Activity; every other channel DocListActivity.
        String channel = AppUtils.getChannelName(this);
        if (channel.equals("v3")) {
            startActivity(HomeV3Activity.class, null);
        } else if (channel.equals("v2")) {
            startActivity(DocListV2Activity.class, null);
        } else {
            startActivity(DocListActivity.class, null);
        }
        act = this;
    }
}
