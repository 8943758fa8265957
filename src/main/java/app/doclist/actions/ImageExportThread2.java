/*
 * Background thread that reads each pending document's JSON file and adds every image listed in
 * its img array to the gallery. After each document it sends empty message 0, so the handler runs
 * once per document.
 */
package app.doclist.actions;

import android.os.Handler;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageExportThread2 extends Thread {
    public final DocListV2Activity activity;
    public final Handler handler;

    public ImageExportThread2(DocListV2Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Iterator<String> it = activity.pendingPaths.iterator();
            while (it.hasNext()) {
                // Each pending path is read as text and parsed as JSON. The img array holds values
                // that getImagePath turns into file paths.
                JSONArray arr = new JSONObject(AppUtils.readFileText(it.next())).getJSONArray("img");
                for (int i = 0; i < arr.length(); i++) {
                    String image = AppUtils.getImagePath(arr.getString(i));
                    // Prefer the edited version of the image when one exists
                    if (new File(image + "_edit").exists()) {
                        image = image + "_edit";
                    }
                    AppUtils.insertImageToGallery(activity.mActivity, image);
                }
                handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
