/*
 * Merges the selected documents into one new document named by the dialog input. For each item it
 * reads the JSON data file at its "path" and copies every image listed under "img", plus its
 * "_edit" variant, to a newly generated id. It then writes a data file with those ids, an empty
 * "text" object and type 2. After that it can delete the sources, puts the new path and a
 * from-camera flag in MainActivity's params, opens ImageListOne and leaves edit mode.
 */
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

public class ImageListOpener implements DialogInputMore.OnConfirmListener {

    public final DialogInputMore dialog;
    public final List paths;
    public final HomeV2Activity homeActivity;
    public final boolean deleteSource;

    public ImageListOpener(HomeV2Activity homeActivity, DialogInputMore dialog, List paths, boolean deleteSource) {
        this.homeActivity = homeActivity;
        this.dialog = dialog;
        this.paths = paths;
        this.deleteSource = deleteSource;
    }

    // Copies the page images of all selected documents into a new document and opens it
    @Override
    public void onConfirm(List<String> list) {
        String name = list.get(0);
        // Only an exact empty string returns early, and since dismiss is not reached the dialog
        // stays open.
        if (name.equals("")) {
            return;
        }
        this.dialog.dismiss();
        Objects.requireNonNull(homeActivity);
        try {
            JSONObject merged = new JSONObject();
            JSONArray images = new JSONArray();
            // Each element of the untyped list must be a JSONObject with a "path" string.
            for (JSONObject item : (List<JSONObject>) paths) {
                String path = item.getString("path");
                JSONArray sourceImages = new JSONObject(AppUtils.readFileText(path)).getJSONArray("img");
                for (int i = 0; i < sourceImages.length(); i++) {
                    String imageId = sourceImages.getString(i);
                    String imagePath = AppUtils.getImagePath(imageId);
                    // Fresh ids keep the copies apart from the sources, so deleting a source later
                    // leaves the merged images in place. For example, documents with 3 and 2
                    // images give an "img" array of 5 new ids, in selection order.
                    String newId = AppUtils.generateId();
                    AppUtils.copyFile(imagePath, AppUtils.getImagePath(newId));
                    // The edited variant is copied to the new id's path with the same "_edit"
                    // suffix.
                    AppUtils.copyFile(imagePath + "_edit", AppUtils.getImagePath(newId) + "_edit");
                    images.put(newId);
                }
            }
            merged.put("img", images);
            merged.put("text", new JSONObject());
            merged.put("type", 2);
            String dataPath = AppUtils.getDataPath(name);
            AppUtils.writeStringToFile(dataPath, merged.toString());
            // Sources are deleted only after the merged document is written; a source of the same
            // name is the merged document now and stays.
            if (deleteSource) {
                for (JSONObject item : (List<JSONObject>) paths) {
                    if (!item.getString("path").equals(dataPath)) {
                        AppUtils.deleteDocRecursive(item.getString("path"));
                    }
                }
            }
            // Params are keyed by the static HomeV2Activity.instance, not the homeActivity field.
            MainActivity.getParams(HomeV2Activity.instance).put("open_list_path", dataPath);
            MainActivity.getParams(HomeV2Activity.instance).put("from_camera", 1);
            homeActivity.startActivity(new Intent(HomeV2Activity.instance, ImageListOne.class));
            homeActivity.setEditMode(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
