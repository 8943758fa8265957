/*
 * Shows the pages of one scanned document in a swipeable pager and lets the user pick a colour
 * filter and brightness, contrast and saturation for each page, previewing the result before it is
 * saved. Page paths come from the document's JSON "img" array, read on a background thread into
 * ImageItem records that hold each page's chosen settings. Worker threads render previews and hand
 * bitmaps back through Handlers, which update the PhotoView tagged with the page index. Settings
 * travel between screens through the shared MainActivity.getParams map, where several keys are
 * read once and then removed. On save, commitEdits turns the settings into TaskBean jobs for
 * ScanBatchProcessor.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ImageEditThread;
import app.doclist.actions.ImageListActivityHandler;
import app.doclist.actions.ImageListCheckListener;
import app.doclist.actions.ImageListHelper;
import app.doclist.actions.ImageListLoader;
import app.doclist.actions.ImageListRefreshTask;
import app.doclist.actions.DeleteImageCallback;
import app.doclist.actions.FilterImagesThread;
import app.doclist.actions.FilterSaveThread;
import app.doclist.actions.FilterThread;
import app.doclist.actions.HideLoadingHandler;
import app.doclist.actions.NextStepRunnable;
import app.doclist.actions.PreviewBitmapHandler;
import app.doclist.actions.RenameCallback;
import app.doclist.actions.SaveSuccessHandler;
import app.scan.settings.ScanResolution;
import app.scanner.util.FileUtils;
import app.scanner.util.ScanBatchProcessor;
import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;
import app.helper.AppUtils;
import app.util.text.TextBuilders;
import core.common.util.config.AppConfig;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.CircleSliderView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.HackyViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ImageColorItem;

import com.auto.crop.SmartCropper;
import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.PubDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Both the page list and the live previews are keyed by pager position: imageItems.get(i) and the
 * view tagged i must describe the same page, so any code that reorders one must reorder the other.
 */
public class ImageListActivity extends BaseActivity implements View.OnClickListener, CircleSliderView.OnValueChangeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Default page shown when the "open_list_current" parameter is absent.
     */
    public static final int START_INDEX = 0;

    /**
     * Flipped by toggleColorPanel; true while the filter panel is visible and its button is tinted
     * with the main-function skin colour.
     */
    public boolean colorPanelShown;

    public HackyViewPager pager;
    public String docPath;
    /**
     * Parsed document descriptor; its "img" array lists page names in pager order and its "type"
     * field picks the save path in onClick.
     */
    public JSONObject docJson;
    public int pageCount;




    public CircleSliderView sliderBrightness;
    public CircleSliderView sliderContrast;
    public CircleSliderView sliderSaturation;
    public ImageColorItem itemOriginal;
    public ImageColorItem itemShengmo;
    public ImageColorItem itemBlackWhite;
    public ImageColorItem itemBrighten;
    public ImageColorItem itemBoost;
    public ImageColorItem itemBoostColor;
    public ImageColorItem itemGrayscale;

    public boolean fromCamera;


    /**
     * One entry per page in "img" order, filled by loadImages on a worker thread and cleared by
     * reloadImages, so it can be briefly empty while a reload runs.
     */
    public List<ImageItem> imageItems;
    /**
     * Set while the slider render thread in onValueChanged is running, so slider moves during a
     * render are folded into that thread's loop instead of starting another thread.
     */
    public boolean isRendering;
    /**
     * Guards applyFiltersInBackground; a call made while a pass is running returns at once and its
     * request is dropped.
     */
    public boolean isLoadingImages;
    public Bitmap originalBitmap;
    /**
     * Base bitmap for slider previews and resets; when null it falls back to originalBitmap before
     * use.
     */
    public Bitmap currentBitmap;
    public String cameraDirPath = null;

    public Switch autoEnhanceSwitch;

    public int currentIndex;
    /**
     * Whether one page's filter and adjustments are copied to every page; defaults to true, can be
     * overridden once by the "useto_all" parameter, and is mirrored in autoEnhanceSwitch.
     */
    public boolean applyToAll = true;

    /**
     * Keeps currentIndex and the "n/total" label in step with the pager and re-applies the stored
     * filter of the newly shown page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            currentIndex = index;
            TextView page = (TextView) findViewById(R.id.a5r);
            // Display is one-based: index 0 of 5 pages shows "1/5".
            page.setText((index + 1) + "/" + pageCount);

            applyFilter(ImageListActivity.this, currentIndex);
        }


        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0);
        // 初始化广告
        if (AppConfig.isGooglePlayChannel()) {
            // The interstitial ad is loaded only on the Google Play channel.
            loadAdmobInt(this, "", new ImageListHelper(this));
        }

        pager = (HackyViewPager) findViewById(R.id.aam);
        pager.addOnPageChangeListener(pageChangeListener);

        currentIndex = START_INDEX;
        // A caller can open the list at a given page by putting its index under
        // "open_list_current"; the value must be an Integer or the cast fails.
        if (MainActivity.getParams(ImageListActivity.this).get("open_list_current") != null) {
            currentIndex = (Integer) MainActivity.getParams(ImageListActivity.this).get("open_list_current");
        }

        // The three round sliders are square, each 30% of the device width; on a 1080-pixel screen
        // that is 324 by 324.
        int width = (int) (PubDevice.width(this) * 0.3F);
        sliderBrightness = (CircleSliderView) findViewById(R.id.lf);
        sliderContrast = (CircleSliderView) findViewById(R.id.ld);
        sliderSaturation = (CircleSliderView) findViewById(R.id.lc);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        sliderBrightness.setLayoutParams(params);
        sliderContrast.setLayoutParams(params);
        sliderSaturation.setLayoutParams(params);

        sliderBrightness.setValueChangeListner(this);
        sliderContrast.setValueChangeListner(this);
        sliderSaturation.setValueChangeListner(this);

        itemOriginal = (ImageColorItem) findViewById(R.id.la);
        itemShengmo = (ImageColorItem) findViewById(R.id.lb);

        itemBlackWhite = (ImageColorItem) findViewById(R.id.l7);
        itemBoost = (ImageColorItem) findViewById(R.id.lh);
        itemBoostColor = (ImageColorItem) findViewById(R.id.li);
        itemBrighten = (ImageColorItem) findViewById(R.id.lg);
        itemGrayscale = (ImageColorItem) findViewById(R.id.l8);

        // Each filter button gets its own title; the button ids are also the filter ids stored in
        // ImageItem.filterId.
        itemOriginal.setTitle(com.yalantis.ucrop.R.string.image_list_color_original);
        itemBrighten.setTitle(com.yalantis.ucrop.R.string.image_list_color_zengliang);
        itemBoost.setTitle(com.yalantis.ucrop.R.string.image_list_color_zengqiang);
        itemBoostColor.setTitle(com.yalantis.ucrop.R.string.image_list_color_zengqiang_color);
        itemGrayscale.setTitle(com.yalantis.ucrop.R.string.image_list_color_huidu);
        itemBlackWhite.setTitle(com.yalantis.ucrop.R.string.image_list_color_heibai);
        itemShengmo.setTitle(com.yalantis.ucrop.R.string.image_list_color_shengmo);

        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.gt).setOnClickListener(this);
        findViewById(R.id.f1).setOnClickListener(this);

        findViewById(R.id.h1).setOnClickListener(this);
        findViewById(R.id.ic).setOnClickListener(this);
        findViewById(R.id.gn).setOnClickListener(this);

        findViewById(R.id.h4).setOnClickListener(this);
        findViewById(R.id.ho).setOnClickListener(this);

        findViewById(R.id.ha).setOnClickListener(this);
        findViewById(R.id.eg).setOnClickListener(this);
        findViewById(R.id.h0).setOnClickListener(this);

        findViewById(R.id.h9).setOnClickListener(this);
        findViewById(R.id.ds).setOnClickListener(this);
        findViewById(R.id.dt).setOnClickListener(this);
        findViewById(R.id.du).setOnClickListener(this);

        findViewById(R.id.h6).setOnClickListener(this);
        findViewById(R.id.hh).setOnClickListener(this);
        findViewById(R.id.ix).setOnClickListener(this);

        findViewById(R.id.ei).setOnClickListener(this);
        findViewById(R.id.eh).setOnClickListener(this);

        itemOriginal.setOnClickListener(this);
        itemBrighten.setOnClickListener(this);
        itemBoost.setOnClickListener(this);
        itemBoostColor.setOnClickListener(this);
        itemGrayscale.setOnClickListener(this);
        itemBlackWhite.setOnClickListener(this);
        itemShengmo.setOnClickListener(this);

        final LinearLayout layoutColor = (LinearLayout) findViewById(R.id.eg);
        final LinearLayout layoutColorPanel = (LinearLayout) findViewById(R.id.l9);

        autoEnhanceSwitch = (Switch) findViewById(R.id.ht);
        autoEnhanceSwitch.setOnCheckedChangeListener(new ImageListCheckListener(this));

        // The camera folder path is compared with docPath to decide how page names resolve to
        // files and which title to show.
        cameraDirPath = FileUtils.getCameraPath("camera_file");
        docPath = (String) MainActivity.getParams(ImageListActivity.this).get("open_list_path");

        // Without a document path there is nothing to show, so the activity closes before any
        // loading starts.
        if (TextUtils.isEmpty(docPath)) {
            finish();
            return;
        }
        // "from_camera" and "useto_all" are one-shot flags: removing them after reading keeps them
        // from leaking into the next screen that opens this activity.
        if (MainActivity.getParams(ImageListActivity.this).get("from_camera") != null) {
            fromCamera = true;
            MainActivity.getParams(ImageListActivity.this).remove("from_camera");
        }

        if (MainActivity.getParams(ImageListActivity.this).get("useto_all") != null) {
            applyToAll = (Boolean) MainActivity.getParams(ImageListActivity.this).get("useto_all");
            MainActivity.getParams(ImageListActivity.this).remove("useto_all");
        }
        autoEnhanceSwitch.setChecked(applyToAll);

        String defaultName = FileUtils.getDefaultTitle();
        String uname = defaultName;


        // Pages still in the camera folder get the default title; a saved document shows its own
        // file name.
        if (!docPath.equals(cameraDirPath)) {
            uname = FileUtils.getFileName(docPath);
        }
        TextView fileTitle = (TextView) findViewById(com.yalantis.ucrop.R.id.text_title);
        fileTitle.setText(uname);

        imageItems = new ArrayList<ImageItem>();
        // The loading indicator stays up until code run after loadImages hides it; loadImages
        // reads and parses the file, so it runs off the UI thread.
        showLoading();

        new Thread() {

            @Override
            public void run() {
                super.run();
                loadImages();
            }

        }.start();
    }


    /**
     * Maps the moved slider into the current page's settings, then renders a preview on a worker
     * thread and posts it to the current page's view.
     */
    @Override
    public void onValueChanged(CircleSliderView slider, int value) {
        final ImageItem item = (ImageItem) imageItems.get(pager.getCurrentItem());
        final PhotoView imageView = (PhotoView) pager.findViewWithTag(pager.getCurrentItem());

        if (currentBitmap == null) {
            currentBitmap = originalBitmap;
        }
        // Fraction of the slider's range, 0.0 to 1.0.
        float progress = (float) value / (float) slider.maxValue;

        if (slider == sliderBrightness) {
            // Brightness runs from -300 to 300 with 0 at mid-slider; progress 0.75 gives 600 *
            // 0.75 - 300 = 150.
            item.brightness = (int) (600 * progress - 300);
        }
        if (slider == sliderContrast) {
            // Contrast and saturation run from -1 to 1 with 0 at mid-slider; progress 0.25 gives
            // -0.5.
            item.contrast = 2 * progress - 1;
        }
        if (slider == sliderSaturation) {
            item.saturation = 2 * progress - 1;
        }

        // This Handler binds to the looper of the thread that creates it, so the view update in
        // handleMessage runs there rather than on the render thread; it also copies the values
        // into the view so later comparisons see them as shown.
        final Handler imageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                imageView.saturation = item.saturation;
                imageView.brightness = item.brightness;
                imageView.contrast = item.contrast;
                imageView.setImageBitmap(bitmap);
            }
        };

        if (!isRendering) {
            new Thread() {
                public void run() {
                    isRendering = true;
                    float contrast = 0.0f;
                    int brightness = 0;
                    float saturation = 0.0f;
                    // Renders with a snapshot of the settings, then loops while they changed
                    // during the render; if the slider moved from 0.2 to 0.4 mid-render, one more
                    // pass runs with 0.4, so the last position is always drawn.
                    do {
                        contrast = item.contrast;
                        brightness = item.brightness;
                        saturation = item.saturation;

                        // Contrast is shifted by one, so the stored range -1 to 1 arrives as 0 to
                        // 2 with 1 as the neutral value.
                        Bitmap bitmap = SmartCropper.tiaoseban(currentBitmap, contrast + 1, brightness, saturation);
                        Message msg = new Message();
                        msg.obj = bitmap;
                        imageHandler.sendMessage(msg);
                    } while (item.contrast != contrast || item.brightness != brightness || item.saturation != saturation);
                    isRendering = false;
                }
            }.start();
        }
    }

    /**
     * Shows or hides the filter panel (l9) and always hides the slider panel (le), so opening the
     * filter list never leaves the sliders on screen.
     */
    public final void toggleColorPanel() {
        colorPanelShown = !colorPanelShown;

        if (colorPanelShown) {
            BitmapFactory.decodeResource(getResources(), com.yalantis.ucrop.R.drawable.ic_image_list_color);
            ImageView colorBtn = (ImageView) findViewById(R.id.qa);
            colorBtn.setColorFilter(SkinHelper.getSkinColor(this, "color_main_function"));
            TextView colorText = (TextView) findViewById(R.id.a_h);
            colorText.setTextColor(SkinHelper.getSkinColor(this, "color_main_function"));
        } else {
            ImageView colorBtn = (ImageView) findViewById(R.id.qa);
            colorBtn.setColorFilter(SkinHelper.getSkinColor(this, "color_third_text"));
            TextView colorText = (TextView) findViewById(R.id.a_h);
            colorText.setTextColor(SkinHelper.getSkinColor(this, "color_third_text"));
        }


        findViewById(R.id.l9).setVisibility(colorPanelShown ? View.VISIBLE : View.GONE);
        findViewById(R.id.le).setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread: builds imageItems from the document's "img" names, then posts the
     * refresh and follow-up tasks to the UI thread.
     */
    private void loadImages() {
        try {
            docJson = new JSONObject(FileUtils.readFileText(docPath));
            JSONArray img = docJson.getJSONArray("img");
            String itemPath;
            for (int i = 0; i < img.length(); i++) {
                // Names resolve against the camera folder while the document is still the camera
                // capture, and against the image folder otherwise.
                if (docPath.equals(cameraDirPath)) {
                    itemPath = FileUtils.getCameraPath(img.getString(i));
                } else {
                    itemPath = FileUtils.getImagePath(img.getString(i));
                }

                // An edited copy named with an "_edit" suffix takes priority, so a page whose file
                // "p" has a sibling "p_edit" is shown from "p_edit".
                final String editPath = itemPath + "_edit";
                if (new File(editPath).exists()) {
                    itemPath = editPath;
                }

                ImageItem item = new ImageItem(itemPath);
                imageItems.add(item);
            }
            runOnUiThread(new ImageListRefreshTask(this));
            runOnUiThread(new NextStepRunnable(this, img));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the camera to add pages to this document; without camera and storage permission it
     * asks for them with request code 6, which onPermissionsGranted matches to call this method
     * again.
     */
    public final void launchCamera() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.requestCameraStoragePermissionWithCode(mActivity, 6);
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", 0);
            obj.put("type", 2);
            obj.put("more", 0);
            // "is_add" carries this document's path to the camera screen through the shared
            // parameter map.
            obj.put("is_add", docPath);
            MainActivity.getParams(ImageListActivity.this).put("camera_format", obj);
            Intent intent = new Intent(ImageListActivity.this, CameraActivity.class);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The seven filter buttons act as a single-choice group; callers clear all of them before
     * selecting one.
     */
    public final void clearFilterSelection() {
        itemOriginal.setSelected(false);
        itemBrighten.setSelected(false);
        itemBoost.setSelected(false);
        itemBoostColor.setSelected(false);
        itemGrayscale.setSelected(false);
        itemBlackWhite.setSelected(false);
        itemShengmo.setSelected(false);
    }

    /**
     * Builds one TaskBean per page that needs processing, passes them to ScanBatchProcessor with
     * the document path, then moves to the one-page or multi-page result screen.
     */
    public final void commitEdits() {
        ArrayList<TaskBean> tasks = new ArrayList<TaskBean>();

        boolean block = false;
        // A pending "select_filter" forces every page to be processed, even when its filter did
        // not change; the key is consumed here.
        if (MainActivity.getParams(ImageListActivity.this).get("select_filter") != null) {
            block = true;
            MainActivity.getParams(ImageListActivity.this).remove("select_filter");
        }

        // Iterates by the pager's page count and indexes imageItems with the same index, so
        // imageItems must hold at least that many entries.
        for (int i = 0; i < pager.pages.length; i++) {
            ImageItem item = imageItems.get(i);
            // A page is skipped only when its filter id still equals the one recorded before the
            // last filter click and no forced pass is pending.
            if (item.previousFilterId == item.filterId && !block) {
                continue;
            }
            int type = 0;
            // This table must match getSelectedFilterId: lh 1, l7 2, li 3, lb 4, lg 5, l8 6; la
            // and any other id fall through to type 0.
            switch (item.filterId) {
                case R.id.lh:
                    type = 1;
                    break;
                case R.id.li:
                    type = 3;
                    break;
                case R.id.lg:
                    type = 5;
                    break;
                case R.id.l8:
                    type = 6;
                    break;
                case R.id.l7:
                    type = 2;
                    break;
                case R.id.lb:
                    type = 4;
                    break;
            }

            TaskBean task = null;
            {
                task = new TaskBean(type, false, item.saturation, item.contrast, item.brightness);
                task.filePath = item.path;
            }
            tasks.add(task);
        }

        ScanBatchProcessor.INSTANCE.processBatch(tasks, docPath);

        // More than one page goes to the multi-page screen unless "from_only_one" is set;
        // otherwise the single-page screen opens as a new document, with "from_camera" put back
        // for it.
        if (pager.pages.length != 1 && MainActivity.getParams(ImageListActivity.this).get("from_only_one") == null) {
            Intent intent = new Intent(ImageListActivity.this, ImageListOne.class);
            startActivity(intent);
            finish();
        } else {
            MainActivity.getParams(ImageListActivity.this).put("from_camera", 1);
            Intent intent = new Intent(ImageListActivity.this, ImageOnlyOneActivity.class);
            intent.putExtra("isNewDoc", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Brings every live page view in line with its ImageItem: for each view it re-decodes when
     * needed, applies the filter, then the adjustments, and posts the bitmap back by index.
     */
    public final void applyFiltersInBackground() {
        if (isLoadingImages) {
            return;
        }

        isLoadingImages = true;
        // The list and the views are captured up front because the worker thread must not walk the
        // view tree; pages whose view the pager has not created come back null and are skipped.
        final List<ImageItem> items = new ArrayList<ImageItem>(imageItems);
        final PhotoView[] views = new PhotoView[items.size()];
        for (int i = 0; i < views.length; i++) {
            views[i] = (PhotoView) pager.findViewWithTag(i);
        }
        // Runs on the thread that created it; it re-checks the index and looks the view up again,
        // since imageItems may have been cleared or the pager rebuilt while the worker ran.
        final Handler imageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int index = msg.what;
                if (index >= imageItems.size()) {
                    return;
                }
                final ImageItem item = (ImageItem) imageItems.get(index);

                PhotoView imageView = (PhotoView) pager.findViewWithTag(index);
                if (imageView == null) {
                    return;
                }

                Bitmap bitmap = (Bitmap) msg.obj;
                imageView.filterId = item.filterId;
                imageView.brightness = item.brightness;
                imageView.contrast = item.contrast;
                imageView.saturation = item.saturation;
                imageView.setImageBitmap(bitmap);
            }
        };

        new Thread() {
            public void run() {
                for (int i = 0; i < items.size(); i++) {
                    ImageItem item = (ImageItem) items.get(i);
                    Bitmap bitmap = null;
                    PhotoView imageView = views[i];
                    if (imageView == null) {
                        continue;
                    }

                    // Starts from the bitmap the view already holds when nothing about it differs
                    // from the item's settings.
                    bitmap = imageView.bitmap;
                    int shownFilterId = imageView.filterId;

                    if (imageView.filterId != item.filterId || imageView.brightness != item.brightness || imageView.contrast != item.contrast || imageView.saturation != item.saturation) {
                        // 显示参数与设置不一致时重新解码原图
                        imageItems.size();
                        bitmap = FileUtils.decodeSampledBitmap(item.path, getMaxDecodeWidth());
                        // The fresh decode is unfiltered. Treating it as the original filter
                        // makes the filter step below apply the item's filter again.
                        shownFilterId = R.id.la;
                    }

                    // Example: the view shows lh with zero adjustments and the item now wants l8;
                    // the mismatch forces a fresh decode, shownFilterId becomes la, and huidu is
                    // applied to the decoded image.
                    if (shownFilterId != item.filterId && bitmap != null) {
                        if (item.filterId == R.id.lg) {
                            bitmap = SmartCropper.zengliang(bitmap);
                        }
                        if (item.filterId == R.id.lh) {
                            bitmap = SmartCropper.zengqiangV2(bitmap);
                        }
                        if (item.filterId == R.id.li) {
                            bitmap = SmartCropper.zengqiangV2Color(bitmap);
                        }
                        if (item.filterId == R.id.l8) {
                            bitmap = SmartCropper.huidu(bitmap);
                        }
                        if (item.filterId == R.id.l7) {
                            bitmap = SmartCropper.heibai(bitmap);
                        }
                        if (item.filterId == R.id.lb) {
                            bitmap = SmartCropper.shengmo(bitmap);
                        }
                    }

                    pager.getCurrentItem();
                    Bitmap defaultBitmap = bitmap;


                    // Adjustments are compared with the view's values before the handler updates
                    // them, so a page whose view already shows the same brightness, contrast and
                    // saturation gets no extra colour pass.
                    if (defaultBitmap != null && (imageView.brightness != item.brightness || imageView.contrast != item.contrast || imageView.saturation != item.saturation)) {
                        defaultBitmap = SmartCropper.tiaoseban(defaultBitmap, item.contrast + 1, item.brightness, item.saturation);
                    }

                    Message msg = new Message();
                    // The page index travels in msg.what so the handler can find the matching item
                    // and view.
                    msg.what = i;
                    msg.obj = defaultBitmap;
                    imageHandler.sendMessage(msg);
                }
                isLoadingImages = false;
            }
        }.start();
    }

    /**
     * Swaps back from the slider panel to the filter panel; with the argument false it also zeroes
     * the current page's adjustments and shows currentBitmap unadjusted.
     */
    public final void resetCurrentImage(boolean applyToAll) {
        findViewById(R.id.l9).setVisibility(View.VISIBLE);
        findViewById(R.id.le).setVisibility(View.GONE);

        PhotoView imageView = (PhotoView) pager.findViewWithTag(pager.getCurrentItem());
        ImageItem item = (ImageItem) imageItems.get(pager.getCurrentItem());

        if (!applyToAll) {
            item.brightness = 0;
            item.contrast = 0;
            item.saturation = 0;

            imageView.brightness = 0;
            imageView.contrast = 0;
            imageView.saturation = 0;
            imageView.setImageBitmap(currentBitmap);
        }
        // Propagation follows the field, which tracks the switch, not the parameter that shadows
        // it; the parameter only decides whether the current page is reset first.
        if (this.applyToAll) {
            applyToAllImages();
        }
    }

    /**
     * Width handed to FileUtils.decodeSampledBitmap when applyFiltersInBackground re-decodes a
     * page.
     */
    public final int getMaxDecodeWidth() {
        int decodeWidth = ScanResolution.thumbWidth;
        // 解码宽度固定为 2448
        return 2448;
    }

    /**
     * Copies the current page's filter and adjustments to every page, then re-renders all live
     * views in the background.
     */
    public final void applyToAllImages() {
        if (imageItems.size() > pager.getCurrentItem() - 1) {
            ImageItem currentItem = (ImageItem) imageItems.get(pager.getCurrentItem());
            for (ImageItem item : imageItems) {
                item.filterId = currentItem.filterId;
                item.brightness = currentItem.brightness;
                item.contrast = currentItem.contrast;
                item.saturation = currentItem.saturation;
            }
            applyFiltersInBackground();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        // Status bar and navigation bar both take the skin's top toolbar colour.
        StatusBarUtil.setStatusBarColor(ImageListActivity.this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    /**
     * For a new document, leaving asks to discard it and deletes its files on confirm; for an
     * existing one, it asks only when some page differs from the original filter with zero
     * adjustments.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        boolean isNewDoc = intent.getBooleanExtra("isNewDoc", false);
        if (isNewDoc) {
            // 放弃生成新文档，删除生成的图片
            DialogCheck confirmDialog = new DialogCheck(ImageListActivity.this);
            confirmDialog.setTitleText(getString(com.yalantis.ucrop.R.string.tips));
            confirmDialog.setMessageText(getString(com.yalantis.ucrop.R.string.not_save_doc_message));
            confirmDialog.listener = new DialogCheck.DialogCheckListener() {
                @Override
                public void onDone() {
                    FileUtils.deleteDocRecursive(docPath);
                    // Recycled pager holders are cleared on every exit path before the activity
                    // closes.
                    pager.recycledHolders.clear();
                    finish();
                }

                @Override
                public void onCancle() {
                }
            };
            confirmDialog.show();
        } else {
            boolean modified = false;
            for (int i = 0; i < imageItems.size(); i++) {
                ImageItem item = (ImageItem) imageItems.get(i);
                // A page counts as modified if its filter is not la or any adjustment is non-zero;
                // one such page is enough to show the dialog.
                if (item.filterId != R.id.la || item.brightness != 0 || item.contrast != 0 || item.saturation != 0) {
                    modified = true;
                }
            }

            if (modified) {
                DialogCheck confirmDialog = new DialogCheck(ImageListActivity.this);
                confirmDialog.setTitleText(getString(com.yalantis.ucrop.R.string.pop_cans_edit_title));
                confirmDialog.setMessageText(getString(com.yalantis.ucrop.R.string.pop_cans_edit_content));
                confirmDialog.listener = new DialogCheck.DialogCheckListener() {
                    @Override
                    public void onDone() {
                        pager.recycledHolders.clear();
                        finish();
                    }

                    @Override
                    public void onCancle() {
                    }
                };
                confirmDialog.show();
            } else {
                pager.recycledHolders.clear();
                super.onBackPressed();
            }
        }

    }

    /**
     * One listener serves every button; each branch compares the view id, and some open other
     * screens after recording the current page under "image_list_current".
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ho) {
            try {

                JSONArray array = docJson.getJSONArray("img");
                // The signature screen receives the path built from the raw "img" name, not the
                // "_edit" path that imageItems may hold; any failure here is swallowed and nothing
                // opens.
                String jsonString = array.getString(pager.getCurrentItem());
                String sign = null;
                if (docPath.equals(cameraDirPath)) {
                    sign = FileUtils.getCameraPath(jsonString);
                } else {
                    sign = FileUtils.getImagePath(jsonString);
                }
                MainActivity.getParams(ImageListActivity.this).put("sign_image", sign);
                Intent intent = new Intent(ImageListActivity.this, SignActivity.class);
                startActivity(intent);
            } catch ( Throwable e) {
            }
        }

        if (view.getId() == com.yalantis.ucrop.R.id.btn_back) {
            onBackPressed();
        }

        if (view.getId() == R.id.gt) {
            final String path = docPath;
            File file = new File(path);
            DialogInputMore dialog = new DialogInputMore(ImageListActivity.this);
            dialog.title = getString(com.yalantis.ucrop.R.string.text_rename);
            // The hint text depends on whether the document path is a folder, and the input starts
            // with the title currently on screen.
            dialog.addInput(getString(file.isDirectory() ? com.yalantis.ucrop.R.string.input_hint_new_folder : com.yalantis.ucrop.R.string.input_hint_file_name, true), ((TextView) findViewById(com.yalantis.ucrop.R.id.text_title)).getText().toString(), 0);
            dialog.listener = new RenameCallback(this, path, file, dialog);
            dialog.show();
        }

        if (view.getId() == R.id.f1) {
            try {
                // Documents of type 3 are saved by FilterSaveThread under the on-screen title
                // after "select_filter" is dropped; all other types go through commitEdits.
                if (docJson.getInt("type") == 3) {
                    MainActivity.getParams(ImageListActivity.this).remove("select_filter");

                    showLoading();
                    SaveSuccessHandler handler = new SaveSuccessHandler(this);
                    String savePath = ((TextView) findViewById(com.yalantis.ucrop.R.id.text_title)).getText().toString();
                    FilterSaveThread thread = new FilterSaveThread(this, savePath, handler);
                    thread.start();
                } else {
                    commitEdits();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (view.getId() == R.id.h1) {
            launchCamera();
        }

        if (view.getId() == R.id.ic) {
            try {
                JSONArray array = docJson.getJSONArray("img");
                // A one-page document opens ImageClipBlackActivity; any other page count opens
                // ImageToTextActivity.
                Class cls = array.length() == 1 ? ImageClipBlackActivity.class : ImageToTextActivity.class;
                Intent intent = new Intent(ImageListActivity.this, cls);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (view.getId() == R.id.gn) {
            Intent intent = new Intent(ImageListActivity.this, ImageOrderActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.h4) {
            MainActivity.getParams(ImageListActivity.this).put("image_list_current", pager.getCurrentItem());
            Intent intent = new Intent(ImageListActivity.this, ImageClipMoreActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.ha) {
            showLoading();
            HideLoadingHandler handler = new HideLoadingHandler(this);
            ImageEditThread thread = new ImageEditThread(this, handler);
            thread.start();
        }

        if (view.getId() == R.id.eg) {
            toggleColorPanel();
        }

        if (view.getId() == R.id.h0) {
            Intent intent = new Intent(ImageListActivity.this, ImagePintuActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.h9) {
            MainActivity.getParams(ImageListActivity.this).put("image_list_current", pager.getCurrentItem());
            Intent intent = new Intent(ImageListActivity.this, ImageResizeActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.ds || view.getId() == R.id.dt || view.getId() == R.id.du) {
            // 图片标注
            MainActivity.getParams(ImageListActivity.this).put("image_list_current", pager.getCurrentItem());
            Intent intent = new Intent(ImageListActivity.this, ImageAnnotActivity.class);
            // The three annotation buttons open the same screen; only ds sets "show_tumo".
            intent.putExtra("show_tumo", view.getId() == R.id.ds);
            startActivity(intent);
        }


        if (view.getId() == R.id.h6) {
            // 删除文档
            int length = 0;
            try {
                // If "img" cannot be read the count stays 0, so the dialog uses the whole-document
                // removal texts; only more than one page uses the page removal texts.
                JSONArray array = docJson.getJSONArray("img");
                length = array.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DialogCheck confirmDialog = new DialogCheck(ImageListActivity.this);
            confirmDialog.setTitleText(getString(length > 1 ? com.yalantis.ucrop.R.string.pop_page_remove_title : com.yalantis.ucrop.R.string.pop_doc_remove_title));
            confirmDialog.setMessageText(getString(length > 1 ? com.yalantis.ucrop.R.string.pop_page_remove_content : com.yalantis.ucrop.R.string.pop_doc_remove_content));
            confirmDialog.listener = new DeleteImageCallback(this);
            confirmDialog.show();
        }

        if (view.getId() == R.id.hh) {
            // 分享
            ArrayList<String> selectedPaths = new ArrayList<String>();
            selectedPaths.add(docPath);
            showShareDialog(selectedPaths, true, "", docPath);
        }

        if (view.getId() == R.id.ix) {
            Intent intent = new Intent(ImageListActivity.this, ImageWordOneActivity.class);
            startActivity(intent);
        }


        if (view.getId() == R.id.ei) {
            resetCurrentImage(false);
        }

        if (view.getId() == R.id.eh) {
            resetCurrentImage(true);
        }


        // A click on a filter button that is already selected opens the slider panel for the
        // current page; a click on any other one selects it and starts its preview.
        if (view.getId() == R.id.la || view.getId() == R.id.lg || view.getId() == R.id.lh || view.getId() == R.id.l8 || view.getId() == R.id.l7 || view.getId() == R.id.lb || view.getId() == R.id.li) {
            ImageColorItem item = (ImageColorItem) view;
            if (item.isSelected()) {
                if (currentBitmap == null) {
                    currentBitmap = originalBitmap;
                }

                findViewById(R.id.l9).setVisibility(View.GONE);
                findViewById(R.id.le).setVisibility(View.VISIBLE);

                // Sliders are first set to mid-scale, then set again to the page's stored values.
                sliderBrightness.setCurrent(50);
                sliderContrast.setCurrent(50);
                sliderSaturation.setCurrent(50);

                ImageItem imageItem = (ImageItem) imageItems.get(pager.getCurrentItem());
                // Inverts the mappings from onValueChanged: brightness 150 gives (150 + 300) / 600
                // = 0.75, and contrast -0.5 gives 0.25; each fraction is then scaled with
                // TextBuilders.mapFloat against the slider's maximum.
                float brightness = (float) (imageItem.brightness + 300) / 600;
                float contrast = (float) (imageItem.contrast + 1) / 2;
                float saturation = (float) (imageItem.saturation + 1) / 2;
                float brightnessPerc = TextBuilders.mapFloat(sliderBrightness.maxValue, 0, brightness, 0);
                float contrastPerc = TextBuilders.mapFloat(sliderContrast.maxValue, 0, contrast, 0);
                float saturationPerc = TextBuilders.mapFloat(sliderSaturation.maxValue, 0, saturation, 0);

                sliderBrightness.setCurrent((int) brightnessPerc);
                sliderContrast.setCurrent((int) contrastPerc);
                sliderSaturation.setCurrent((int) saturationPerc);

            } else {
                clearFilterSelection();

                item.setSelected(true);

                PhotoView imageView = (PhotoView) pager.findViewWithTag(pager.getCurrentItem());
                ImageItem imageItem = (ImageItem) imageItems.get(pager.getCurrentItem());
                // The old filter id is kept so commitEdits can skip pages whose filter did not
                // change; picking a new filter also zeroes the page's adjustments.
                imageItem.previousFilterId = imageItem.filterId;
                imageItem.filterId = view.getId();
                imageItem.brightness = 0;
                imageItem.contrast = 0;
                imageItem.saturation = 0;
                imageView.filterId = view.getId();
                imageView.brightness = 0;
                imageView.contrast = 0;
                imageView.saturation = 0;

                // The original filter needs no processing, so it shows originalBitmap at once;
                // other filters go to FilterThread behind the loading indicator.
                if (view.getId() == R.id.la) {
                    currentBitmap = originalBitmap;
                    imageView.setImageBitmap(currentBitmap);
                    if (applyToAll)
                        applyToAllImages();
                } else {
                    showLoading();
                    PreviewBitmapHandler handler = new PreviewBitmapHandler(this, imageView);
                    FilterThread thread = new FilterThread(this, view, handler);
                    thread.start();
                }
            }
        }
    }


    /**
     * Per-page edit state: the file shown, the filter button id in use, the id before the last
     * change, and the three adjustment values, all starting from the pending "select_filter"
     * choice.
     */
    public class ImageItem {
        public String path;
        public int filterId;
        public int previousFilterId;
        public int brightness;
        public float contrast;
        public float saturation;

        public ImageItem(String path) {
            this.path = path;
            this.filterId = getSelectedFilterId(ImageListActivity.this);
            this.previousFilterId = getSelectedFilterId(ImageListActivity.this);
        }
    }


    /**
     * Turns the numeric "select_filter" parameter into a filter button id, the inverse of the
     * table in commitEdits; absent or unknown values give la, the original.
     */
    public static int getSelectedFilterId(ImageListActivity activity) {
        int filterId = R.id.la;
        if (MainActivity.getParams(activity).get("select_filter") != null) {
            switch ((Integer) MainActivity.getParams(activity).get("select_filter")) {
                case 1:
                    filterId = R.id.lh;
                    break;
                case 3:
                    filterId = R.id.li;
                    break;
                case 5:
                    filterId = R.id.lg;
                    break;
                case 6:
                    filterId = R.id.l8;
                    break;
                case 2:
                    filterId = R.id.l7;
                    break;
                case 4:
                    filterId = R.id.lb;
                    break;
            }
        }
        return filterId;
    }

    /**
     * Empties the page list, then starts ImageListLoader with the activity.
     */
    public static void reloadImages(ImageListActivity activity) {
        activity.imageItems.clear();
        ImageListLoader loader = new ImageListLoader(activity);
        loader.start();
    }

    /**
     * Highlights the filter button whose id equals the page's filterId, which must be one of the
     * seven button ids, then re-renders that page on FilterImagesThread.
     */
    public static void applyFilter(ImageListActivity activity, int index) {
        ImageItem imageItem = (ImageItem) activity.imageItems.get(index);
        activity.clearFilterSelection();
        ImageColorItem imageColorItem = (ImageColorItem) activity.findViewById(imageItem.filterId);
        imageColorItem.setSelected(true);

        ImageListActivityHandler handler = new ImageListActivityHandler(activity);
        FilterImagesThread thread = new FilterImagesThread(activity, imageItem, handler);
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // "from_only_one" is cleared when this screen is destroyed, so it cannot steer the next
        // commitEdits.
        if (MainActivity.getParams(ImageListActivity.this).get("from_only_one") != null) {
            MainActivity.getParams(ImageListActivity.this).remove("from_only_one");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only code 6, the one used by launchCamera, is handled, and the camera opens only when
        // both permissions are now held.
        if (requestCode == 6) {
            TextBuilders.logInfoConcat("requestCode = ", requestCode);
            String []permissions={
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            if (EasyPermissions.hasPermissions(mActivity, permissions)) {
                launchCamera();
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        TextBuilders.logInfoConcat("requestCode = ", requestCode);
        if (perms == null || perms.size() <= 0) {
            return;
        }
        // Only the first denied permission that matches gets a toast; camera and storage are
        // checked in the order the list gives them.
        for (String perm : perms) {
            if (Manifest.permission.CAMERA.equals(perm)) {
                FileUtils.showToastIfNotEmpty(this, "相机权限被拒绝，应用将无法拍照");
                return;
            }
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                FileUtils.showToastIfNotEmpty(this, "存储权限被拒绝");
                return;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        showLoading();
        // Posting to the pager defers the reload until the current UI work finishes; because
        // onResume follows onCreate, pages are reloaded each time this screen comes back to the
        // front.
        pager.post(new Runnable() {
            @Override
            public void run() {
                reloadImages(ImageListActivity.this);
            }
        });
    }

}
