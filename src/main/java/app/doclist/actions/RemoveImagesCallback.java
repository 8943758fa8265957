/*
 * Deletes the images named by getCurrentImageList from the open list once the user confirms. It
 * filters a copy of the adapter's listJson, parsed from its string form, so the adapter's object
 * is not changed here. The result is written with mergeEditedImages, or the file at openListPath
 * is relocated when no image remains. loadImageList then refreshes the view. Cancelling does
 * nothing.
 */
package app.doclist.actions;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import com.obmeren.publicklib.dialog.DialogCheck;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveImagesCallback implements DialogCheck.DialogCheckListener {

    public final ImageListTwo activity;

    public RemoveImagesCallback(ImageListTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        List<String> removeIds = activity.getCurrentImageList();
        try {
            // Parsing the string form gives a separate JSONObject, so the put below changes only
            // jo.
            JSONObject jo = new JSONObject(activity.imageAdapter.listJson.toString());
            JSONArray array = jo.getJSONArray("img");
            JSONArray narray = new JSONArray();
            // An entry is dropped when any removal name equals it; e.g. ["p1","p2"] with ["p1"]
            // leaves ["p2"].
            for (int i = 0; i < array.length(); i++) {
                boolean chk = false;
                for (String name : removeIds) {
                    if (name.equals(array.getString(i))) {
                        chk = true;
                    }
                }
                if (!chk) {
                    narray.put(array.getString(i));
                }
            }
            jo.put("img", narray);
            // With nothing left, the list file is copied to a unique name and the original is
            // deleted instead of being saved empty.
            if (narray.length() == 0) {
                //全部删除时复制到新名称并删除原文件
                String nPath = AppUtils.buildUniqueName(activity.openListPath);
                AppUtils.copyFile(activity.openListPath, nPath);
                AppUtils.deleteFile(activity.openListPath);
            } else {
                //更新编辑文件
               AppUtils.mergeEditedImages(jo,activity.openListPath);
            }
            activity.loadImageList();
        } catch (JSONException e) {
            // On a JSON error only the stack trace is printed and the reload is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onCancle() {

    }
}
