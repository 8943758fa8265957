/*
 * Lets the user adjust crop corners, rotation and mirroring for a list of images, shown one per
 * page in a view pager, then starts a background thread that produces the results. onCreate reads
 * its inputs from the params map shared through MainActivity.getParams: the list file path, the
 * start index, an optional selection of paths and an optional suffix. It builds one ClipItem per
 * image and attaches an adapter whose pages are ScannerImageLayout views tagged by position, so
 * the other methods can find the current page with findViewWithTag. Corner points and rotation are
 * kept per image in ClipItem, and points are copied out of the view before changing page or
 * finishing. onDestroy removes the selection and suffix params.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ClipFinishHandler;
import app.doclist.actions.ClipImageThread;
import app.doclist.actions.LayoutImageLoader;
import app.statusbar.StatusBarUtil;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;
import app.util.text.TextBuilders;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.NormalViewPager;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.prilaria.cam.scanner.light.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片裁剪页面
 */
public class ImageClipMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Camera temp directory; onCreate compares it with openListPath to choose between
     * getTempImagePath and getImagePath when resolving image names.
     */
    public String cameraFileDir = null;            // 拍摄的图片目录

    /**
     * Edit state for one image: points stays null until saveCurrentPoints copies them from the
     * view, and rotateImage sets it back to null.
     */
    public class ClipItem {
        public float[] points = null;
        public boolean pointsEdited;
        public String path;                         // 原图路径
        /**
         * Kept strictly between -360 and 360 by rotateImage.
         */
        public float rotation;                      // 旋转角度，角度制

        public ClipItem(String path) {
            this.path = path;
        }
    }

    /**
     * Default suffix, replaced in onCreate when the "end_edit" param is present.
     */
    public String editSuffix = "_edit";            // 处理完成后，图片后缀名
    /**
     * Parsed list file; its "img" array names the images unless a selection param overrides it.
     */
    public JSONObject imageListJson;
    public String openListPath;

    public List<ClipItem> clipItems;
    public NormalViewPager viewPager;
    /**
     * Set by the done button to ignore further done taps; nothing here resets it.
     */
    public boolean saving;

    public boolean boundAll;                       // 内切/外接点是否全选状态
    /**
     * One flag for the whole activity, not stored per ClipItem.
     */
    public boolean mirrored;                       // 图片是否镜像模式

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        // Updates the page counter, for example position 2 of 5 items shows "3/5"; onCreate also
        // calls it directly for the start page.
        @Override
        public void onPageSelected(int position) {
            ((TextView) findViewById(R.id.a5r)).setText((position + 1) + "/"
                    + clipItems.size());
        }
    };

    // 保存当前选择的点
    public final void saveCurrentPoints() {
        // Expects the current page's view to exist, since the lookup uses the same tag that
        // instantiateItem set on it.
        ScannerImageLayout imageLayout = (ScannerImageLayout) viewPager
                .findViewWithTag(getPageTag(viewPager.getCurrentItem()));
        float[] points = imageLayout.getPoints();
        ClipItem item = clipItems.get(viewPager.getCurrentItem());
        item.points = points;
        item.pointsEdited = true;
    }

    // 更新边框图标，区分全选和非全选状态
    public final void updateBoundButtons(boolean boundAll) {
        this.boundAll = boundAll;
        ((ImageView) findViewById(R.id.pa)).setImageResource(boundAll ? com.yalantis.ucrop.R.drawable.ic_bound_out
                : com.yalantis.ucrop.R.drawable.ic_bound_in);
        ((TextView) findViewById(R.id.a5b)).setText(boundAll ? com.yalantis.ucrop.R.string.image_clip_all
                : com.yalantis.ucrop.R.string.image_clip_auto);
    }

    /**
     * Built from a fixed prefix and the position; instantiateItem tags every page with this same
     * call, so the lookups elsewhere match.
     */
    public final String getPageTag(int position) {
        return TextBuilders.concatInt("clicp", position);
    }

    // 旋转图片
    public final void rotateImage(float angle) {
        // Rotates the bitmap already shown in the view, not the file, so successive turns add up.
        ScannerImageLayout imageLayout = (ScannerImageLayout) viewPager
                .findViewWithTag(getPageTag(viewPager.getCurrentItem()));
        Bitmap bitmapResult = imageLayout.getBitmap();
        Bitmap bitmap = ImageDocumentUtils.rotateBitmap(bitmapResult, angle, false);
        // Set before setImage so the layout knows the new bitmap needs a fresh layout pass.
        imageLayout.pendingLayoutUpdate = true;
        imageLayout.setImage(bitmap);
        ClipItem item = clipItems.get(viewPager.getCurrentItem());
        // Saved corners refer to the old orientation, so they are dropped.
        item.points = null;
        item.rotation += angle;
        // Example: 270 + 90 gives 360, which becomes 0; -270 - 90 gives -360, which also becomes
        // 0.
        if (Math.abs(item.rotation) >= 360) {
            item.rotation += (item.rotation > 0 ? -360 : 360);
        }
    }

    /**
     * One full-width page per ClipItem; each page is a new ScannerImageLayout.
     */
    public class ClipPagerAdapter extends PagerAdapter {
        public final ImageClipMoreActivity activity = ImageClipMoreActivity.this;

        @Override
        public int getCount() {
            return clipItems.size();
        }

        @Override
        public float getPageWidth(int position) {
            return 1.0f;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ClipItem item = clipItems.get(position);
            ScannerImageLayout imageLayout = new ScannerImageLayout(container.getContext());
            imageLayout.setTag(getPageTag(position));
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the page fills the pager in both
            // directions.
            container.addView(imageLayout, -1, -1);
            // Posted to the view's queue so the image loads after the page has been added, not
            // inside instantiateItem.
            imageLayout.post(new LayoutImageLoader(this, item, imageLayout));
            return imageLayout;
        }

    }

    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(ImageClipMoreActivity.this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == com.yalantis.ucrop.R.id.btn_back){
            finish();
        }

        // Points are saved first so the current page's edits reach the clip thread;
        // ClipFinishHandler receives the outcome.
        if (view.getId() == R.id.eb && !saving) { // 完成
            saving = true;
            saveCurrentPoints();
            showLoading();
            ClipFinishHandler handler = new ClipFinishHandler(this);
            new ClipImageThread(this, handler).start();
        }

        // Resets the bound button to the non-full state and stores this page's points before
        // leaving it; the first page has no previous page.
        if (view.getId() == R.id.gp && viewPager.getCurrentItem() != 0) { // 上一个
            updateBoundButtons(false);
            saveCurrentPoints();
            viewPager.setCurrentItem(viewPager.getCurrentItem() == 0 ? 0 : viewPager.getCurrentItem() - 1, true);
        }

        // Same as the previous-page branch, blocked on the last page.
        if (view.getId() == R.id.gq
                && viewPager.getCurrentItem() != clipItems.size() - 1) { // 下一个
            updateBoundButtons(false);
            saveCurrentPoints();
            viewPager.setCurrentItem(viewPager.getCurrentItem() == clipItems.size() - 1 ? clipItems.size() - 1
                    : viewPager.getCurrentItem() + 1, true);
        }
        if (view.getId() == R.id.g6) { // 向左旋转
            rotateImage(-90);
        }
        if (view.getId() == R.id.h_) { // 向右旋转
            rotateImage(90);
        }
        // Flips the shown bitmap horizontally with no rotation; unlike rotateImage it keeps the
        // saved points and the item's rotation.
        if (view.getId() == R.id.f_) { // 镜像旋转
            ScannerImageLayout imageLayout = (ScannerImageLayout) viewPager
                    .findViewWithTag(getPageTag(viewPager.getCurrentItem()));
            Bitmap bitmap = ImageDocumentUtils.rotateBitmap(imageLayout.getBitmap(), 0, true);

            mirrored = !mirrored;
            imageLayout.pendingLayoutUpdate = true;
            imageLayout.setImage(bitmap);
        }
        // Toggles between full-image corners and auto-detected corners; taps are ignored while a
        // detection is still running.
        if (view.getId() == R.id.dy) { // 整体切边
            ScannerImageLayout imageLayout = (ScannerImageLayout) viewPager
                    .findViewWithTag(getPageTag(viewPager.getCurrentItem()));
            if (imageLayout.detecting) {
                return;
            }
            // 是否全选
            boundAll = !boundAll;
            if (boundAll) {
                imageLayout.resetCorners();
            } else {
                imageLayout.autoDetectCorners();
            }
            updateBoundButtons(boundAll);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y);

        // Suffix given by the caller, if any; the default stays otherwise.
        String suffix = (String) MainActivity.getParams(this).get("end_edit");
        if (suffix != null) {
            editSuffix = suffix;
        }
        cameraFileDir = FileUtils.getTempImagePath("camera_file");
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        // Unboxed directly, so the "image_list_current" param must be present.
        int startIndex = (Integer) MainActivity.getParams(this).get("image_list_current");

        clipItems = new ArrayList<>();
        String listString = FileUtils.readFileText(openListPath);
        try {
            imageListJson = new JSONObject(listString);
            JSONArray array = imageListJson.getJSONArray("img");
            // A selection list replaces the "img" array entirely, keeping its own order.
            if (MainActivity.getParams(this).get("image_selected_item") != null) {
                List<String> paths = (List<String>) MainActivity.getParams(this).get("image_selected_item");
                array = new JSONArray();
                for (String path : paths) {
                    array.put(path);
                }
            }
            for (int i = 0; i < array.length(); i++) {
                String name = array.getString(i);
                // Names from the camera temp directory resolve to temp image paths; other lists
                // use the normal image path.
                String path = openListPath.equals(cameraFileDir) ? FileUtils.getTempImagePath(name) :
                        FileUtils.getImagePath(name);
                clipItems.add(new ClipItem(path));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewPager = findViewById(R.id.aam);
        viewPager.setAdapter(new ClipPagerAdapter());
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(startIndex);
        // Called by hand so the counter is right for the start page.
        pageChangeListener.onPageSelected(startIndex);

        findViewById(com.yalantis.ucrop.R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.eb).setOnClickListener(this);
        findViewById(R.id.gp).setOnClickListener(this);
        findViewById(R.id.gq).setOnClickListener(this);
        findViewById(R.id.g6).setOnClickListener(this);
        findViewById(R.id.h_).setOnClickListener(this);
        findViewById(R.id.f_).setOnClickListener(this);
        findViewById(R.id.dy).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed so a later opening does not reuse this selection or suffix; "open_list_path" and
        // the index are left in place.
        MainActivity.getParams(this).remove("image_selected_item");
        MainActivity.getParams(this).remove("end_edit");
    }
}
