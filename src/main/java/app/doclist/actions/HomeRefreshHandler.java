/*
 * Handler that, on any message, runs the home activity's OCR task over its pendingPaths and then
 * turns edit mode off.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

public class HomeRefreshHandler extends Handler {

    public final HomeV2Activity activity;

    public HomeRefreshHandler(HomeV2Activity homeV2Activity) {
        this.activity = homeV2Activity;
    }

    @Override
    public void handleMessage(Message message) {
        HomeV2Activity homeV2Activity = this.activity;
        // pendingPaths is read when the message is handled, so it has to be set before the message
        // is sent.
        homeV2Activity.runOcrTask(homeV2Activity.pendingPaths);
        this.activity.setEditMode(false);
    }
}
