/*
 * Opens the tag screen for the first pending home document on any message, then leaves edit mode.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

public class HomeTagHandler extends Handler {

    public final HomeV2Activity activity;

    public HomeTagHandler(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // pendingPaths must hold at least one path. The first one is passed under "open_list_path"
        // in the shared params before TagAddActivity starts.
        MainActivity.getParams(activity).put("open_list_path", activity.pendingPaths.get(0));
        activity.startActivity(new Intent(activity, TagAddActivity.class));
        activity.setEditMode(false);
    }
}
