/*
 * Loads a document's pages into the text viewer. For each image name in contentJson "img" that has
 * an entry in the "text" map, it decodes the page bitmap into bitmapList, using the "_edit" copy
 * when present. It also adds a ResultData to resultDataList, parsed from JSON text or left empty
 * for plain text. It then asks the activity to show the current page.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextViewActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ResultData;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import app.helper.AppUtils;

public class TextViewLoadTask implements Runnable {

    private final TextViewActivity activity;
    private final Gson gson;

    public TextViewLoadTask(TextViewActivity activity, Gson gson) {
        this.activity = activity;
        this.gson = gson;
    }

    @Override
    public void run() {
        try {
            String dir = AppUtils.getImagePath("");
            // Documents opened at the temp path read their images from the temporary image folder.
            if (activity.viewPath.equals(activity.tempPath)) {
                dir = AppUtils.getTempImagePath("");
            }
            JSONArray imgs = activity.contentJson.getJSONArray("img");

            JSONObject folders;
            if (activity.contentJson.has("text")) {
                folders = activity.contentJson.getJSONObject("text");
            } else {
                folders = new JSONObject();
            }

            StringBuffer result = new StringBuffer();
            for (int i = 0; i < imgs.length(); i++) {
                // Pages with no text entry are skipped entirely, so bitmapList and resultDataList
                // stay aligned index for index.
                if (folders.has(imgs.getString(i))) {
                    String text = folders.getString(imgs.getString(i));

                    String path = dir + "/" + imgs.getString(i);
                    String y = path + "_edit";
                    File file = new File(y);
                    if (file.exists()) {
                        path = y;
                    }
                    Bitmap bm = BitmapFactory.decodeFile(path);
                    activity.bitmapList.add(bm);

                    // Text starting with "{" is parsed with Gson as a serialized ResultData; any
                    // other text gets a default ResultData and is appended to the local result
                    // buffer.
                    if (text.startsWith("{")) {
                        ResultData data = gson.fromJson(text, ResultData.class);
                        activity.resultDataList.add(data);
                    } else {
                        ResultData data = new ResultData();
                        activity.resultDataList.add(data);

                        if (folders.has(imgs.getString(i))) {
                            if (!folders.getString(imgs.getString(i)).equals("")) {
                                result.append(result.equals("") ? "" : "\n");
                                result.append(text);
                            }
                        }
                    }
                }
            }

            // Called from whatever thread runs this task, after both lists are filled; a JSON
            // error skips this call.
            activity.showCurrentPage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
