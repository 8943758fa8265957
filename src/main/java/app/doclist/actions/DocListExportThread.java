/*
 * Copies the images of each pending document into the device gallery on a background thread. It
 * reads the image list from the "img" array in each document's JSON file.
 */
package app.doclist.actions;

import android.os.Handler;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocListExportThread extends Thread {

    public final DocListActivity activity;
    public final Handler handler;

    public DocListExportThread(DocListActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            for (String path : activity.pendingPaths) {
                String data = AppUtils.readFileText(path);
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("img");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String imagePath = AppUtils.getImagePath(jsonArray.getString(i));
                    // An "_edit" file beside the image is used when it exists; otherwise the plain
                    // image path is exported.
                    String editPath = imagePath + "_edit";
                    String targetPath = (new File(editPath).exists()) ? editPath : imagePath;
                    AppUtils.insertImageToGallery(activity.mActivity, targetPath);
                }
                // One empty message 0 is sent per document, after all its images, so the handler
                // gets as many messages as there are paths processed.
                handler.sendEmptyMessage(0);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
