/*
 * Opens the tag screen for the first pending document whenever a message arrives, then leaves
 * selection mode; the message contents are ignored.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

public class DocListTagHandler extends Handler {

    public final DocListV2Activity activity;

    public DocListTagHandler(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The path is handed over through the shared params map before the activity starts.
        // pendingPaths must be non-empty, or get(0) throws.
        MainActivity.getParams(activity).put("open_list_path", activity.pendingPaths.get(0));
        activity.startActivity(new Intent(activity, TagAddActivity.class));
        activity.setSelectMode(false);
    }
}
