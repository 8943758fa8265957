/*
 * On its message, opens a search result. The path is stored under open_list_path in the params
 * map, then either DocListMoreActivity or ImageListOne is started depending on whether the path is
 * a directory.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocSearchActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;

import java.io.File;

public class SearchResultHandler extends Handler {
    public final DocSearchActivity activity;
    public final String path;

    public SearchResultHandler(DocSearchActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void handleMessage(Message msg) {
        // Folders open as a document list, single documents as an image list
        if (new File(this.path).isDirectory()) {
            // The early return keeps a folder from also launching ImageListOne.
            MainActivity.getParams(this.activity).put("open_list_path", this.path);
            activity.startActivity(new Intent(activity, DocListMoreActivity.class));
            return;
        }
        MainActivity.getParams(activity).put("open_list_path", this.path);
        // Any path that is not an existing directory opens here, including one that no longer
        // exists.
        activity.startActivity(new Intent(activity, ImageListOne.class));
    }
}
