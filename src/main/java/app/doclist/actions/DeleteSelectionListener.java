/*
 * Removes the user's selected images from the open list after the confirmation dialog is accepted.
 * onDone filters the "img" array of the activity's listJson against getSelectedNames and writes
 * the result back into that same object. It then either relocates the list file when nothing is
 * left or merges the change, and finally reloads the activity's image list. Cancelling does
 * nothing.
 */
package app.doclist.actions;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;

import com.obmeren.publicklib.dialog.DialogCheck;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// 删除所选图片
public class DeleteSelectionListener implements DialogCheck.DialogCheckListener {
    public final ImageListOne activity;

    public DeleteSelectionListener(ImageListOne activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        List<String> selectedImages = activity.getSelectedNames();
        try {
            JSONArray array = activity.listJson.getJSONArray("img");
            JSONArray narray = new JSONArray();
            // An entry is kept only if no selected name equals it; e.g. img ["a","b","c"] with
            // selection ["b"] gives ["a","c"], and every duplicate of a selected name is dropped.
            for (int i = 0; i < array.length(); i++) {
                boolean chk = false;
                for (String name : selectedImages) {
                    if (name.equals(array.getString(i))) {
                        chk = true;
                    }
                }
                if (!chk) {
                    narray.put(array.getString(i));
                }
            }
            // This changes activity.listJson in place, so the activity already holds the reduced
            // list before loadImageList runs.
            activity.listJson.put("img", narray);
            // When every image was removed, the file at listPath is copied to a name from
            // buildUniqueName and the original is deleted, instead of saving an empty list.
            if (narray.length() == 0) {
                //全部删除时复制到新名称并删除原文件
                String nPath = AppUtils.buildUniqueName(activity.listPath);
                AppUtils.copyFile(activity.listPath, nPath);
                AppUtils.deleteFile(activity.listPath);
            } else {
                //更新编辑文件
                AppUtils.mergeEditedImages(activity.listJson, activity.listPath);
            }
            activity.loadImageList(false);
        } catch (JSONException e) {
            // JSON errors are only printed, and the reload is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onCancle() {

    }
}
