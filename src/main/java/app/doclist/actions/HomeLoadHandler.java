/*
 * On any message, shows the loading indicator and starts an ImageExportThread3, passing it a new
 * SuccessHandler2 bound to the same activity.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

public class HomeLoadHandler extends Handler {

    public final HomeV2Activity activity;

    public HomeLoadHandler(HomeV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        HomeV2Activity act = activity;
        // Loading is shown before the thread starts, so it is already visible while the thread
        // runs.
        act.showLoading();
        Handler dremoveHandler = new SuccessHandler2(act);
        ImageExportThread3 dremove = new ImageExportThread3(act, dremoveHandler);
        dremove.start();
    }
}
