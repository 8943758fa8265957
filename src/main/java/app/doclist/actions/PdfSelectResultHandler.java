/*
 * Collects PDF entries found by a background scan into the selection activity's per-source lists
 * on the UI thread. Messages with what 0, 1 and 2 each carry one JSONObject in obj for
 * systemItems, wechatItems and qqItems. A message with what 100 marks the end of the scan.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import org.json.JSONObject;

public class PdfSelectResultHandler extends Handler {

    private final PdfSelectInterfaceActivity activity;

    public PdfSelectResultHandler(PdfSelectInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 100 ends the scan: loading is hidden and the source list is refreshed once with
        // everything gathered so far.
        if (msg.what == 100){
            activity.hiddenLoading();
            activity.refreshSourceList();
        } else {
            // Any what other than 100 and 0 to 2 casts obj but stores nothing.
            JSONObject item = (JSONObject)msg.obj;
            if (msg.what == 0){
                activity.systemItems.add(item);
                // The item also goes into currentItems only when its source is the one currently
                // shown, so the visible list grows as matching items arrive.
                if (activity.currentSource.equals("system")){
                    activity.currentItems.add(item);
                }
            } else if (msg.what == 1){
                activity.wechatItems.add(item);
                if (activity.currentSource.equals("wechat")){
                    activity.currentItems.add(item);
                }
            } else if (msg.what == 2){
                activity.qqItems.add(item);
                if (activity.currentSource.equals("qq")){
                    activity.currentItems.add(item);
                }
            }
        }

    }
}
