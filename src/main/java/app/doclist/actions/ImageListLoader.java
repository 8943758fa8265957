/*
 * Rebuilds the activity's shared imageItems list on a background thread from the document JSON at
 * docPath, then pushes the resulting page paths to the pager on the UI thread. Each entry of the
 * "img" array becomes an image path, and an existing "_edit" file is preferred over the plain one.
 * New paths are inserted at their array index and items no longer listed are removed. currentIndex
 * is moved to an inserted page on reload and then clamped, and the activity is finished when the
 * array is empty.
 */
package app.doclist.actions;

import android.widget.TextView;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import com.prilaria.cam.scanner.light.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Ghi chú: luồng tải danh sách ảnh từ JSON
public class ImageListLoader extends Thread {

    // Ghi chú: activity cha
    private final ImageListActivity activity;

    public ImageListLoader(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        final String[] paths;
        // The size before merging separates a first load (0 items) from a reload; only on a reload
        // does an inserted page become the current page.
        int oldCount = activity.imageItems.size();
        if (!new File(activity.docPath).exists()) {
            // document file does not exist
            activity.finish();
        }
        String json = AppUtils.readFileText(activity.docPath);
        try {
            activity.docJson = new JSONObject(json);
            JSONArray jsonArray = activity.docJson.getJSONArray("img");
            if (jsonArray.length() == 0) {
                activity.finish();
                return;
            }
            paths = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                String imgPath;
                // When docPath equals cameraDirPath, ids resolve through getTempImagePath,
                // otherwise through getImagePath. The removal pass repeats the same choice so both
                // passes compare identical paths.
                if (activity.docPath.equals(activity.cameraDirPath)) {
                    imgPath = AppUtils.getTempImagePath(jsonArray.getString(i));
                } else {
                    imgPath = AppUtils.getImagePath(jsonArray.getString(i));
                }
                String editPath = imgPath + "_edit";
                if (new File(editPath).exists()) {
                    imgPath = editPath;
                }
                paths[i] = imgPath;
                boolean exist = false;
                // An existing item whose path plus "_edit" equals the resolved path is switched in
                // place to the edited file, so an edit made since the last load counts as the same
                // page instead of a new one.
                for (ImageListActivity.ImageItem item : activity.imageItems) {
                    String itemEdit = item.path + "_edit";
                    if (imgPath.equals(itemEdit)) {
                        item.path = imgPath;
                    }
                    if (item.path.equals(imgPath)) {
                        exist = true;
                    }
                }
                if (!exist) {
                    // Inserting at index i keeps new pages in array order; for example, with items
                    // [a, c] and array [a, b, c], b is added at index 1 and, on a reload,
                    // currentIndex becomes 1.
                    activity.imageItems.add(i, activity.new ImageItem(imgPath));
                    if (oldCount > 0) {
                        activity.currentIndex = i;
                    }
                }
            }
            // Drops every item whose path matches no array entry; i is decremented after a removal
            // so the element that shifts into slot i is not skipped.
            for (int i = 0; i < activity.imageItems.size(); i++) {
                ImageListActivity.ImageItem item = activity.imageItems.get(i);
                boolean delete = true;
                for (int j = 0; j < jsonArray.length(); j++) {
                    String imgPath;
                    if (activity.docPath.equals(activity.cameraDirPath)) {
                        imgPath = AppUtils.getTempImagePath(jsonArray.getString(j));
                    } else {
                        imgPath = AppUtils.getImagePath(jsonArray.getString(j));
                    }
                    String editPath = imgPath + "_edit";
                    if (new File(editPath).exists()) {
                        imgPath = editPath;
                    }
                    if (item.path.equals(imgPath)) {
                        delete = false;
                    }
                }
                if (delete) {
                    activity.imageItems.remove(i);
                    i--;
                }
            }
            // Keeps the index inside the page count, e.g. 3 pages with currentIndex 5 gives 2.
            if (activity.currentIndex >= jsonArray.length()) {
                activity.currentIndex = jsonArray.length() - 1;
            }
            activity.pageCount = paths.length;
            // Pager setup, filtering and the page label touch views, so they run on the UI thread;
            // paths is final so the runnable can capture it. With currentIndex 0 and 3 pages the
            // label reads "1/3".
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.pager.setupPages(paths, activity.currentIndex);
                    ImageListActivity.applyFilter(activity, activity.currentIndex);
                    TextView pageNumber = activity.findViewById(R.id.a5r);
                    pageNumber.setText(activity.currentIndex + 1 + "/" + activity.pageCount);
                    activity.hiddenLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
