/*
 * Merges several documents into one new document once the user enters a name. onConfirm copies
 * every image of each source under a fresh id and writes a JSON document holding those ids at
 * activity.currentPath. It then optionally deletes the sources, opens the merged document in
 * ImageListOne and reloads the list. items must hold JSONObjects whose "path" key names a document
 * file.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helper.AppUtils;

public class ExportListInputListener implements DialogInputMore.OnConfirmListener {
    public final DocListMoreActivity activity;
    public final DialogInputMore dialog;
    public final List items;
    public final boolean deleteOriginal;

    public ExportListInputListener(DocListMoreActivity activity, DialogInputMore dialog, List items, boolean deleteOriginal) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
        this.deleteOriginal = deleteOriginal;
    }

    @Override
    public void onConfirm(List<String> list) {
        // Only the first input is used; an empty name returns with the dialog still open so the
        // user can retry.
        String name = list.get(0);
        if (name.equals("")) {
            return;
        }
        dialog.dismiss();

        DocListMoreActivity activity = this.activity;
        List itemList = this.items;
        boolean deleteOriginal = this.deleteOriginal;

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray imgArray = new JSONArray();
            for (JSONObject item : (List<JSONObject>) itemList) {
                String path = item.getString("path");
                // Each source file is read as JSON, and its "img" array gives the image ids to
                // copy, in order.
                JSONArray jsonArray = new org.json.JSONObject(AppUtils.readFileText(path)).getJSONArray("img");

                // copy each image under a new id into the merged document
                for (int x = 0; x < jsonArray.length(); x++) {
                    String src = AppUtils.getImagePath(jsonArray.getString(x));
                    String ID = AppUtils.generateId();
                    String dst = AppUtils.getImagePath(ID);
                    AppUtils.copyFile(src, dst);
                    AppUtils.copyFile(src + "_edit", dst + "_edit");
                    imgArray.put(ID);
                }
            }

            // The merged document has the copied ids under "img", an empty "text" object and type
            // 2.
            jsonObject.put("img", imgArray);
            jsonObject.put("text", new JSONObject());
            jsonObject.put("type", 2);

            // Example: currentPath "/docs" and name "Merged" give "/docs/Merged".
            String full_path = activity.currentPath + "/" + name;
            AppUtils.writeStringToFile(full_path, jsonObject.toString());
            // Sources are deleted only after the merged file is written, so a JSONException
            // leaves them intact; a source of the same name is the merged file now and stays.
            if (deleteOriginal) {
                for (JSONObject item : (List<JSONObject>) itemList) {
                    if (!item.getString("path").equals(full_path)) {
                        AppUtils.deleteDocRecursive(item.getString("path"));
                    }
                }
            }

            // The path and the from_camera flag go into the shared params before ImageListOne
            // starts, so they are in place when it opens.
            MainActivity.getParams(activity).put("open_list_path", full_path);
            MainActivity.getParams(activity).put("from_camera", 1);
            activity.startActivity(new Intent(activity, ImageListOne.class));
            activity.setSelectMode(false);
            activity.reloadUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
