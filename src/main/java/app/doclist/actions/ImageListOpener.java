package app.doclist.actions;

import android.content.Intent;

import app.helper.AppUtils;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirm handler for the name dialog that merges the page images of the documents in paths into
 * one new document.
 */
public class ImageListOpener implements DialogInputMore.OnConfirmListener {

    public final DialogInputMore dialog;
    public final List paths;
    public final HomeV2Activity homeActivity;
    public final boolean deleteSource;

    public ImageListOpener(HomeV2Activity homeV2Activity, DialogInputMore dialogInputMore, List list, boolean z) {
        this.homeActivity = homeV2Activity;
        this.dialog = dialogInputMore;
        this.paths = list;
        this.deleteSource = z;
    }

    // Copies the page images of all selected documents into a new document and opens it
    @Override
    public void onConfirm(List<String> list) {
        // The first dialog entry is the new document's name; an empty list throws
        // IndexOutOfBoundsException.
        String str = list.get(0);
        if (str.equals("")) {
            return;
        }
        this.dialog.dismiss();
        HomeV2Activity homeV2Activity = this.homeActivity;
        List list2 = this.paths;
        boolean z = this.deleteSource;
        Objects.requireNonNull(homeV2Activity);
        try {
            JSONObject jSONObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Each element of paths is cast to JSONObject and must have a "path" key, or getString
            // throws JSONException.
            for (JSONObject jSONObject2 : (List<JSONObject>) list2) {
                String str2 = jSONObject2.getString("path");
                JSONArray jsonArray2 = new JSONObject(AppUtils.readFileText(str2)).getJSONArray("img");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    String string3 = jsonArray2.getString(i);
                    String imagePath = AppUtils.getImagePath(string3);
                    // Each copied image gets a fresh id, so the new document never shares image
                    // files with its sources.
                    String newId = AppUtils.generateId();
                    AppUtils.copyFile(imagePath, AppUtils.getImagePath(newId));
                    AppUtils.copyFile(imagePath + "_edit", AppUtils.getImagePath(newId) + "_edit");
                    jsonArray.put(newId);
                }
            }
            jSONObject.put("img", jsonArray);
            jSONObject.put("text", new JSONObject());
            jSONObject.put("type", 2);
            String dataPath = AppUtils.getDataPath(str);
            AppUtils.writeStringToFile(dataPath, jSONObject.toString());
            // Sources are deleted only after the merged document is written; a source of the same
            // name is the merged document now and stays.
            if (z) {
                for (JSONObject jSONObject3 : (List<JSONObject>) list2) {
                    if (!jSONObject3.getString("path").equals(dataPath)) {
                        AppUtils.deleteDocRecursive(jSONObject3.getString("path"));
                    }
                }
            }
            MainActivity.getParams(HomeV2Activity.instance).put("open_list_path", dataPath);
            MainActivity.getParams(HomeV2Activity.instance).put("from_camera", 1);
            homeV2Activity.startActivity(new Intent(HomeV2Activity.instance, ImageListOne.class));
            homeV2Activity.setEditMode(false);
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }
}
