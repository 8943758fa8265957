/*
 * Shows the images of one saved document list (a JSON file whose "img" array names image files) in
 * a two-column grid and lets the user select, rotate, crop, filter, rename and batch-process them.
 * Each onResume calls loadImageList, which reads the list path from MainActivity's shared params,
 * resolves each image to its newest edited file and passes the beans either to refreshImageList
 * (first load builds the adapter) or to updateImagePaths (later loads only patch paths). onClick
 * dispatches every button by view id and shares the adapter, the select-all flag and the cached
 * filter popup with BatchEditActivityListener. The EventBus subscription made in onCreate lets
 * onTaskChange reload the list until onDestroy unregisters it.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import org.greenrobot.eventbus.Subscribe;

import app.doclist.actions.BatchEditFinishHandler;
import app.doclist.actions.BatchImageProcessor;
import app.doclist.actions.FilterModeListener;
import app.doclist.actions.RenameDialogCallback;
import app.data.TextHolder;
import app.image.adapter.BatchEditAdapter;
import app.scanner.util.FileUtils;
import app.scanner.util.TaskTypeRegistry;
import app.config.RemoteConfigKeys;
import app.helper.AppUtils;
import core.common.util.config.AppLimits;
import core.common.util.config.AppConfig;
import app.common.log.Logger;
import lib.ui.widget.filter.popup.FilterPopupAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.BatchImageBean;

import com.huantansheng.easyphotos.models.album.entity.FilterBean;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class BatchEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of grid columns; it is read only when refreshImageList creates the GridLayoutManager,
     * so changing it later has no effect on an existing grid.
     */
    public int spanCount = 2;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Path of the JSON document being edited, refreshed from the params on every load; the rename
     * dialog also works on this path.
     */
    public String listPath;
    public BatchEditAdapter adapter;
    public JSONObject jsonObject;
    /**
     * Guard for the processing button: once set, further taps on that button are ignored so the
     * processor is not started twice.
     */
    public boolean isProcessing;
    public PopupWindow popupWindow;
    public FilterPopupAdapter popupAdapter;
    /**
     * Filter index handed to the popup adapter as its selected item each time the filter popup is
     * shown.
     */
    public int selectedPosition;
    /**
     * Popup height and anchor position are measured once, when the popup is first built, and
     * reused for every later showing.
     */
    public int popupHeight;
    public String cameraFilePath = null;
    public List<FilterBean> filterList;
    public int[] location;
    /**
     * Select-all toggle state; BatchEditActivityListener clears it when a row is deselected while
     * it is set.
     */
    public boolean allSelected;

    /**
     * The first call builds the adapter and the grid; later calls only swap in the new list.
     * Before replacing the layout manager it reads the first fully visible position from the old
     * one and scrolls back to it, so a reload that lands on item 4 keeps item 4 at the top. The
     * cast works for the grid too, because GridLayoutManager extends LinearLayoutManager.
     */
    public final void refreshImageList(List<BatchImageBean> imageList) {
        hiddenLoading();
        if (this.adapter == null) {
            this.adapter = new BatchEditAdapter(this.mActivity, imageList);
            this.adapter.listener = new BatchEditActivityListener(this);
            int position = 0;
            if (this.recyclerView.getLayoutManager() != null) {
                position = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
            layoutManager = new GridLayoutManager(mActivity, spanCount, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            this.recyclerView.scrollToPosition(position);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }

        // Existing adapter: the list reference is replaced and the whole grid redrawn, so any
        // selection held in the old beans is lost.
        this.adapter.context = this.mActivity;
        this.adapter.images = imageList;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Matches beans by name and copies only the path, so selection and rotation on the existing
     * beans survive a reload. Names missing from the new list keep their old path, and names new
     * to the list are not added.
     */
    public final void updateImagePaths(List<BatchImageBean> imageList) {
        for (BatchImageBean existingImage : this.adapter.images) {
            for (BatchImageBean newImage : imageList) {
                if (existingImage.name.equals(newImage.name)) {
                    existingImage.path = newImage.path;
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Adds the angle to each selected image and wraps at a full turn. For example 270 + 90 = 360
     * becomes 0, and -270 - 90 = -360 becomes 0; with steps of ±90 the value stays between -270
     * and 270.
     */
    public final void rotateImages(float angle) {
        ArrayList<BatchImageBean> selectedImages = (ArrayList<BatchImageBean>) adapter.getSelectedImages();
        for (BatchImageBean image : selectedImages) {
            image.rotate = (int) (angle + image.rotate);
            if (Math.abs(image.rotate) >= 360) {
                int direction = 360;
                if (image.rotate > 0) {
                    direction = -360;
                }
                image.rotate += direction;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from onResume and onTaskChange. With no path in the params it returns before reading
     * anything.
     */
    public void loadImageList() {
        showLoading();
        String path = (String) MainActivity.getParams(this).get("open_list_path");
        listPath = path;
        if (TextUtils.isEmpty(path)) return;
        String title = FileUtils.getDefaultTitle();
        // The camera list gets the default title; any other document is titled by its file name.
        if (!listPath.equals(cameraFilePath)) {
            title = FileUtils.getFileName(listPath);
        }
        final String displayTitle = title;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.text_title)).setText(displayTitle);
            }
        });
        try {
            // A deleted document file or an empty "img" array closes the activity instead of
            // showing an empty grid.
            if (!new File(listPath).exists()) {
                finish();
                return;
            }
            String jsonContent = FileUtils.readFileText(listPath);
            jsonObject = new JSONObject(jsonContent);
            JSONArray imageArray = jsonObject.getJSONArray("img");
            if (imageArray.length() == 0) {
                finish();
                return;
            }
            String imageFileName = "";
            // Base folder of the images: the image directory for ordinary documents, the camera
            // directory for the camera list.
            String baseRealPath = FileUtils.getImagePath(imageFileName);
            if (listPath.equals(cameraFilePath)) {
                baseRealPath = FileUtils.getCameraPath(imageFileName);
            }
            ArrayList<BatchImageBean> imageBeans = new ArrayList<>();
            ArrayList<String> imagePaths = new ArrayList<>();
            int index = 0;
            while (index < imageArray.length()) {
                // The position label is 1-based: the third image (index 2) gets "3".
                int i = index + 1;
                String imageName = imageArray.getString(index);
                String realPath = baseRealPath + "/" + imageName;
                String editPath = realPath + "_edit";
                String copyPath = realPath + "_editb";
                // The "_editb" copy wins over "_edit", which wins over the original
                if (new File(editPath).exists()) {
                    realPath = editPath;
                }
                if (new File(copyPath).exists()) {
                    realPath = copyPath;
                }
                imageBeans.add(new BatchImageBean(imageName, realPath, String.valueOf(i), true));
                imagePaths.add(realPath);
                index = i;
            }

            // On later loads only paths are patched so the user's selection and rotation stay; the
            // first load builds the adapter.
            if (this.adapter != null) {
                hiddenLoading();
                updateImagePaths(imageBeans);
            } else {
                refreshImageList(imageBeans);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The id checks are separate ifs, not else-ifs; each view matches at most one branch.
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
        // Rename: the dialog is prefilled with the title currently shown, and its hint depends on
        // whether the list path is a directory.
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.gt) {
            final String listPath = this.listPath;
            final File file = new File(listPath);
            DialogInputMore inputDialog = new DialogInputMore(this);
            inputDialog.title = getString(R.string.text_rename);
            int inputId = file.isDirectory() ? R.string.input_hint_new_folder : R.string.input_hint_file_name;
            inputDialog.addInput(getString(inputId, Boolean.TRUE),
                    ((TextView) findViewById(R.id.text_title)).getText().toString(), 0);
            inputDialog.listener = new RenameDialogCallback(this, listPath, file, inputDialog);
            inputDialog.show();
        }
        // Starts batch processing with a loading indicator; BatchEditFinishHandler is the callback
        // given to the processor.
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.hb && !this.isProcessing) {
            this.isProcessing = true;
            showLoading();
            BatchEditFinishHandler callback = new BatchEditFinishHandler(this);
            BatchImageProcessor processor = new BatchImageProcessor(this, callback);
            processor.start();
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.a1i) {
            rotateImages(-90.0f);
        }
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.a1j) {
            rotateImages(90.0f);
        }
        // Passes the selected names, start index 0 and the "_editb" suffix through the shared
        // params to the crop screen. Crops saved with that suffix are the files loadImageList
        // prefers, so returning here shows them.
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.h4) {
            ArrayList<String> imageNames = new ArrayList<>();
            ArrayList<BatchImageBean> selectedImages = (ArrayList<BatchImageBean>) adapter.getSelectedImages();
            Iterator<BatchImageBean> iterator = selectedImages.iterator();
            while (iterator.hasNext()) {
                imageNames.add(iterator.next().name);
            }
            MainActivity.getParams(this).put("image_selected_item", imageNames);
            MainActivity.getParams(this).put("image_list_current", 0);
            MainActivity.getParams(this).put("end_edit", "_editb");
            startActivity(new Intent(this, ImageClipMoreActivity.class));
        }

        // The popup is built lazily on the first tap; later taps reuse it and only refresh the
        // highlighted filter.
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.eg) {
            if (this.popupWindow == null) {
                View popupView = LayoutInflater.from(this).inflate(com.prilaria.cam.scanner.light.R.layout.gi, null);
                RecyclerView recyclerView = popupView.findViewById(com.prilaria.cam.scanner.light.R.id.a0l);

                this.popupAdapter = new FilterPopupAdapter(this, selectedPosition);
                recyclerView.setAdapter(this.popupAdapter);

                FilterPopupAdapter adapter = this.popupAdapter;
                adapter.items = filterList;
                adapter.notifyDataSetChanged();

                this.popupAdapter.listener = new FilterModeListener(this);

                PopupWindow popupWindow = new PopupWindow();
                this.popupWindow = popupWindow;
                popupWindow.setContentView(popupView);
                this.popupWindow.setOutsideTouchable(true);
                // -2 and -1 are the platform's WRAP_CONTENT and MATCH_PARENT.
                this.popupWindow.setHeight(-2);
                this.popupWindow.setWidth(-1);

                // Measures the content at full screen width with unbounded height, so its height
                // is known before the popup is shown.
                popupView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                popupView.getMeasuredWidth();
                int height = popupView.getMeasuredHeight();
                popupHeight = height;

                // The anchor's screen position is captured once; if the button moves later the
                // cached value is still used.
                this.location = new int[2];
                view.getLocationOnScreen(this.location);
            }

            this.popupAdapter.selectedIndex = this.selectedPosition;
            this.popupAdapter.notifyDataSetChanged();

            PopupWindow popComplete = this.popupWindow;
            // Places the popup so its bottom edge meets the anchor's top: an anchor at y 1800 and
            // a popup 400 tall give y 1400.
            popComplete.showAtLocation(view, Gravity.NO_GRAVITY, 0, this.location[1] - popupHeight);
        }

        if (view.getId() == com.prilaria.cam.scanner.light.R.id.e8) {
            findViewById(com.prilaria.cam.scanner.light.R.id.a78).setVisibility(View.INVISIBLE);
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
            // Shows the top bar and the c1 group, re-enables c1's children, hides a78 and drops
            // the selected-item list from the params.
            MainActivity.getParams(this).remove("image_selected_item");
            findViewById(com.prilaria.cam.scanner.light.R.id.c1).setVisibility(View.VISIBLE);
            FileUtils.setChildrenEnabled((ViewGroup) findViewById(com.prilaria.cam.scanner.light.R.id.c1), true);
        }
        // Select-all: applies the toggled flag to every bean, then updates the count text by
        // replacing "%t" (five rows selected shows 5).
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.hg) {
            this.allSelected = !this.allSelected;
            ImageView selectAllImageView = (ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pm);
            int imageResId = this.allSelected ? R.drawable.ic_check_radio_se :
                    R.drawable.ic_check_radio;
            selectAllImageView.setImageResource(imageResId);

            BatchEditAdapter adapter = this.adapter;
            boolean isAllSelected = this.allSelected;
            Iterator<BatchImageBean> iterator = adapter.images.iterator();
            while (iterator.hasNext()) {
                iterator.next().isSelect = isAllSelected;
            }
            adapter.notifyDataSetChanged();

            int selectedCount = ((ArrayList) this.adapter.getSelectedImages()).size();
            String countText = getString(R.string.image_to_text_select)
                    .replace("%t", selectedCount + "");
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(countText);

            ImageView allCheckImageView = (ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pm);
            // The icon is recomputed from the real counts, overriding the one set above; with an
            // empty list 0 equals 0, so the checked icon is shown.
            boolean isAllItemsSelected = this.adapter.getItemCount() == ((ArrayList<BatchImageBean>) this.adapter.getSelectedImages()).size();
            int checkImageResId = isAllItemsSelected ? R.drawable.ic_check_radio_se :
                    R.drawable.ic_check_radio;
            allCheckImageView.setImageResource(checkImageResId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.d);

        // Stored so loadImageList can recognise the camera list and pick the camera directory and
        // default title.
        this.cameraFilePath = FileUtils.getCameraPath("camera_file");
        this.recyclerView = (RecyclerView) findViewById(com.prilaria.cam.scanner.light.R.id.a0l);
        // Filter entries are loaded once here and handed to the popup adapter when the popup is
        // built.
        this.filterList = FilterBean.getData(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gt).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hb).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a1i).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.a1j).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.h4).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.eg).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);

        getIntent().getBooleanExtra("isSj", false);

        // Outside the Google Play channel, the ad is loaded at most adCountChaImageOne times in total. The
        // counter in "user_settings" counts each load.
        if (!AppConfig.isGooglePlayChannel()) {
            SharedPreferences preferences = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
            int adCount = preferences.getInt("AD_COUNT_CHA_IMAGE_ONE", 0);
            if (adCount < AppLimits.adCountChaImageOne) {
                CN_initAndLoadNewChaAd(RemoteConfigKeys.batchItems, true);
                AppUtils.putPrefInt(this, "AD_COUNT_CHA_IMAGE_ONE", adCount + 1);
            }
        }
        // Needed for onTaskChange to receive events; the matching unregister is in onDestroy.
        AppUtils.registerEventBusIfNeeded(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterEventBusIfNeeded(this);
    }

    /**
     * Clears "select_images" and reloads on every resume, so returning from the crop or processing
     * screens picks up new files; failures are swallowed.
     */
    @Override
    public void onResume() {
        MainActivity.getParams(this).remove("select_images");
        super.onResume();
        try {
            loadImageList();
        } catch (Throwable th) {
        }

    }

    /**
     * Runs on the main thread. It copies the registry's current tasks into the adapter created by
     * the first load, then reloads the images.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TextHolder task) {
        Logger.log("onTaskChange: " + task.value);
        BatchEditAdapter adapter = this.adapter;
        adapter.tasks = TaskTypeRegistry.INSTANCE.tasks;
        loadImageList();
    }

    /**
     * Called after a row's selection changes: keeps the select-all icon and the selected count in
     * step.
     */
    public static class BatchEditActivityListener implements BatchEditAdapter.ActionCallback {
        public final BatchEditActivity activity;

        public BatchEditActivityListener(BatchEditActivity activity) {
            this.activity = activity;
        }

        /**
         * Three cases. If select-all is on but fewer rows are now selected (4 of 5), the flag and
         * icon are cleared and the count updated. If select-all is on and every row is still
         * selected, nothing changes. Otherwise the count is updated and the icon checked only when
         * every row is selected; selecting all rows by hand shows the checked icon but leaves
         * allSelected false.
         */
        public void onActionCb() {
            if (activity.allSelected && ((ArrayList<BatchImageBean>) activity.adapter.getSelectedImages()).size() < activity.adapter.getItemCount()) {
                activity.allSelected = false;
                ((ImageView) activity.findViewById(com.prilaria.cam.scanner.light.R.id.pm)).setImageResource(R.drawable.ic_check_radio);
            } else if (activity.allSelected) {
                return;
            }
            int selectedCount = ((ArrayList<BatchImageBean>) activity.adapter.getSelectedImages()).size();
            String text = activity.getString(R.string.image_to_text_select)
                    .replace("%t", "" + selectedCount);
            ((TextView) activity.findViewById(com.prilaria.cam.scanner.light.R.id.a5u)).setText(text);
            ((ImageView) activity.findViewById(com.prilaria.cam.scanner.light.R.id.pm)).setImageResource(
                    activity.adapter.getItemCount() == ((ArrayList<BatchImageBean>) activity.adapter.getSelectedImages()).size()
                            ? R.drawable.ic_check_radio_se : R.drawable.ic_check_radio);
        }
    }
}
