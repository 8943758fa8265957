/*
 * Lets the user reorder a document's pages by dragging in a three-column grid, then saves the new
 * order. onCreate reads the JSON file named by "open_list_path" and resolves each "img" name to a
 * full path, preferring an "_edit" copy. It numbers the pages from 1 and passes them to
 * showImages. The drag callback reorders the adapter's list, and the confirm button writes that
 * order back into "img" and hands the JSON to AppUtils.mergeEditedImages. An empty page list or a
 * parse failure closes the screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.image.adapter.ImageSortAdapter;
import app.image.adapter.DragCallback;
import app.helper.AppUtils;
import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageOrderActivity extends BaseActivity implements View.OnClickListener {

    public ImageSortAdapter imageAdapter;
    public RecyclerView recyclerView;
    public JSONObject fileJson;
    /**
     * Cache path for "camera_file"; a document stored exactly there resolves its pages against the
     * cache root instead of the image root.
     */
    public String cameraFileDir = null;
    public String openListPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.a3);

        cameraFileDir = AppUtils.getCachePath("camera_file");
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");

        recyclerView = findViewById(com.prilaria.cam.scanner.light.R.id.a0l);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.eb).setOnClickListener(this);


        String fileText = AppUtils.readFileText(openListPath);
        try {
            fileJson = new JSONObject(fileText);
            String imageRootDir = AppUtils.getImagePath("");
            if (openListPath.equals(cameraFileDir)) {
                imageRootDir = AppUtils.getCachePath("");
            }

            JSONArray imgArray = fileJson.getJSONArray("img");

            // With no pages there is nothing to order, so the screen closes at once.
            if (imgArray.length() == 0) {
                finish();
            } else {

                List<ImageBean> images = new ArrayList<>();
                for (int i = 0; i < imgArray.length(); i++) {
                    String imgName = imgArray.getString(i);

                    // For example, root "/r" and name "p1.jpg" give "/r/p1.jpg".
                    String imagePath = imageRootDir + "/" + imgName;

                    // Prefer the edited copy of the page when it exists
                    String modifiedImagePath = imagePath + "_edit";
                    File modifiedFile = new File(modifiedImagePath);
                    if (!modifiedFile.exists()) {
                        modifiedImagePath = imagePath;
                    }

                    // The bean keeps the bare name, which is what gets saved, the display path,
                    // possibly "_edit", and a 1-based label such as "3" for the third page.
                    images.add(new ImageBean(imgName, modifiedImagePath, String.valueOf(i + 1)));
                }
                showImages(images);

            }
        } catch (JSONException e) {
            // Covers unreadable JSON and a missing "img" key; both close the screen.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The first call builds the adapter and attaches one ItemTouchHelper. Later calls only swap
     * the list and refresh, so no second drag helper is attached.
     */
    public final void showImages(List<ImageBean> cameraImages) {
        hiddenLoading();
        if (imageAdapter == null) {
            imageAdapter = new ImageSortAdapter(mActivity, cameraImages);
            imageAdapter.sortListener = new OrderChangeListener(this);
            setupLayoutManager();
            recyclerView.setAdapter(imageAdapter);
            // Enables drag-to-reorder of the pages
            DragCallback dragCallback = new DragCallback(imageAdapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
            touchHelper.attachToRecyclerView(recyclerView);
        } else {
            imageAdapter.context = mActivity;
            imageAdapter.images = cameraImages;
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the scroll position across layout changes: it reads the first fully visible item from
     * the current manager, which is 0 on first setup, then installs the vertical three-column grid
     * and scrolls back to that item. The cast holds because GridLayoutManager extends
     * LinearLayoutManager.
     */
    public void setupLayoutManager() {
        int index = 0;
        if (recyclerView.getLayoutManager() != null) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            index = manager.findFirstCompletelyVisibleItemPosition();
        }

        int columns = 3;
        GridLayoutManager manager = new GridLayoutManager(mActivity, columns, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void initBar() {
        super.initBar();
        // The status bar and navigation bar both take the skin color "color_toolbar_top".
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this,
                "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    @Override
    public void onClick(View v) {
        // Back closes without saving anything.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.eb) {
            // Rebuilds "img" in adapter order, so dragging the third page of [a, b, c] to the
            // front saves [c, a, b]. A JSON error is logged and the screen closes either way.
            JSONArray jsonArray = new JSONArray();
            List<ImageBean> data = imageAdapter.images;
            try {
                for (ImageBean image : data) {
                    jsonArray.put(image.name);
                }

                fileJson.put("img", jsonArray);
                AppUtils.mergeEditedImages(fileJson, openListPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Set on the sort adapter while this screen reorders the pages.
     */
    public static class OrderChangeListener implements ImageSortAdapter.SortListener {
        /**
         * Holds the activity so the adapter's sort callbacks can reach it; no SortListener method
         * is overridden here.
         */
        public final ImageOrderActivity activity;

        public OrderChangeListener(ImageOrderActivity activity) {
            this.activity = activity;
        }
    }

}
