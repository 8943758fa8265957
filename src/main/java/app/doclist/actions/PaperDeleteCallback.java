/*
 * Deletes the page shown in the view pager once the confirmation dialog is accepted; cancelling
 * does nothing.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

import com.obmeren.publicklib.dialog.DialogCheck;

import org.json.JSONArray;
import org.json.JSONException;

import app.helper.AppUtils;

/**
 * 删除当前页面
 */
public class PaperDeleteCallback implements DialogCheck.DialogCheckListener {
    public final ImagePaperActivity activity;

    public PaperDeleteCallback(ImagePaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        final ImagePaperActivity activity = this.activity;
        int configurationVersion = ImagePaperActivity.DEFAULT_PAGE;
        try {
            JSONArray imageArray = activity.listJson.getJSONArray("img");
            // Deleting the only page removes the whole document. Its file is first copied under a
            // name from AppUtils.buildUniqueName, then the original is deleted and the screen
            // closes.
            if (imageArray.length() <= 1) {
                AppUtils.copyFile(activity.listPath, AppUtils.buildUniqueName(activity.listPath));
                AppUtils.deleteFile(activity.listPath);
                activity.finish();
            } else {
                JSONArray remaining = new JSONArray();
                for (int i = 0; i < imageArray.length(); i++) {
                    String img = imageArray.getString(i);
                    // Every entry except the one at the pager's current position is kept, so with
                    // [a, b, c] and page 1 shown the list becomes [a, c].
                    if (i != activity.viewPager.getCurrentItem()) {
                        remaining.put(img);
                    }
                }
                activity.listJson.put("img", remaining);
                // listJson is changed in place before it is passed on and the pages reload.
                AppUtils.mergeEditedImages(activity.listJson, activity.listPath);
                activity.loadPages();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancle() {
    }
}
