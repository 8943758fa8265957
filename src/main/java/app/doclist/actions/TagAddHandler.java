/*
 * Opens TagAddActivity for the first pending path, handed over as open_list_path in the shared
 * parameter map, then leaves edit mode.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

public class TagAddHandler extends Handler {
    public final DocListActivity activity;

    public TagAddHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only pendingPaths.get(0) is used; an empty list throws IndexOutOfBoundsException before
        // the activity starts.
        MainActivity.getParams(activity).put("open_list_path", activity.pendingPaths.get(0));
        activity.startActivity(new Intent(activity, TagAddActivity.class));
        activity.setEditMode(false);
    }
}
