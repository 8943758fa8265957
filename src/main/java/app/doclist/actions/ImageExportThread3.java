/*
 * Exports the images of each pending document to the device gallery on a background thread. Each
 * document path points to a JSON file whose "img" array lists image file names. These names are
 * resolved to image paths, swapped for edited copies where present, and inserted into the gallery.
 */
package app.doclist.actions;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helper.AppUtils;

public class ImageExportThread3 extends Thread {

    private final HomeV2Activity activity;
    private final Handler handler;

    public ImageExportThread3(HomeV2Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            for (String path : activity.pendingPaths) {
                String json = AppUtils.readFileText(path);
                JSONObject jo = new JSONObject(json);
                JSONArray jsonArray = jo.getJSONArray("img");
                for (int k = 0; k < jsonArray.length(); ++k) {
                    String fileName = jsonArray.getString(k);
                    String imagePath = AppUtils.getImagePath(fileName);
                    // Prefer the edited copy of the image if one exists
                    File file = new File(imagePath + "_edit");
                    // For example, if ".../page1_edit" exists beside ".../page1", the edited file
                    // is exported in its place.
                    if (file.exists()) {
                        imagePath = imagePath + "_edit";
                    }
                    AppUtils.insertImageToGallery(activity.mActivity, imagePath);
                }
                // A message is sent after each document, so the handler runs once per pending path
                // rather than once overall.
                this.handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            // A JSONException from any document stops the loop, so the documents after it are not
            // exported and send no message.
            e.printStackTrace();
        }
    }

}
