/*
 * Shows one scanned page image and lets the user share it or save it to the gallery, each gated by
 * checkWatermarkRemovalQuota, or open another tool. onCreate loads an ad and reads a document JSON
 * from the path under "open_list_path" in MainActivity's shared params. It takes that document's
 * "img" array, or the "select_images" names when those are set, and calls loadImage. loadImage
 * resolves the first name to a file, preferring its "_edit" variant, and records the path in
 * imagePath for the share and save actions.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;

import app.common.log.Logger;
import app.config.RemoteConfigKeys;
import core.common.util.config.AppConfig;

import app.statusbar.StatusBarUtil;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkRemovalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Image file names; loadImage shows only the entry at index 0.
     */
    public JSONArray imageArray;
    public PhotoView photoView;
    public JSONObject contentJson;
    public String tempPath = null;
    public String openListPath;
    /**
     * Full path of the displayed file, set by loadImage and used by share and save.
     */
    public String imagePath;
    public Bitmap bitmap;
    private List<String> originImageList = new ArrayList<>();

    /**
     * Colors both the status bar and the navigation bar with the skin's "color_toolbar_top" after
     * the base setup.
     */
    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }

    public void loadImage() {
        String imagePath = FileUtils.getImagePath("");
        // A document opened from the temp path keeps its images in the temp image directory
        // instead of the regular one; the test is exact string equality.
        if (this.openListPath.equals(this.tempPath)) {
            imagePath = FileUtils.getTempImagePath("");
        }
        try {
            // On an empty array this throws JSONException, and the catch below leaves imagePath
            // null and the view blank.
            String name = this.imageArray.getString(0);
            String path = imagePath + "/" + name;
            // An edited copy sits beside the original with "_edit" appended: "<dir>/p1.jpg" is
            // shown as "<dir>/p1.jpg_edit" when that file exists.
            String newPath = path + "_edit";
            File fx = new File(newPath);

            if (fx.exists()) {
                path = newPath;
            }

            this.imagePath = path;
            bitmap = BitmapFactory.decodeFile(path);
            photoView.setImageBitmap(this.bitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_back) {
            finish();
        }
        // Share and save run only when checkWatermarkRemovalQuota returns true; otherwise the
        // click ends here.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hh) {
            boolean checked = checkWatermarkRemovalQuota();
            if (!checked) {
                return;
            }
            ArrayList<String> shareList = new ArrayList<>();
            shareList.add(imagePath);
            shareImageList(shareList);
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hb) {
            boolean checked = checkWatermarkRemovalQuota();
            if (!checked) {
                return;
            }

            FileUtils.insertImageToGallery(mActivity, this.imagePath);
            Toast.makeText(mActivity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        }

        // Opens the tool described by this ToolBean from PubBaseMainActivity.activity, with a
        // callback that shows the login dialog there, then closes this screen.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.gm) {

            ToolBean bean = new ToolBean(getString(R.string.camera_type_77), 0x01a3, "tool55", "#FF625E", 100);
            AppUtils.openTool(bean, PubBaseMainActivity.activity, () -> {
                try {
                    showLoginDialog(PubBaseMainActivity.activity);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            });
            finish();
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.b8);

        // Requests an ad on every creation, with a different key on first start.
        if (AppConfig.isFirstStart) {
            CN_initAndLoadNewChaAd(RemoteConfigKeys.firstRunChaAdKey, true);
        } else {
            CN_initAndLoadNewChaAd(RemoteConfigKeys.chaAdKey, true);
        }

        ((TextView)findViewById(R.id.text_title)).setText(R.string.camera_type_77);

        tempPath = FileUtils.getTempImagePath("temp_text_create");
        // The caller must set this; its file holds the document JSON.
        this.openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        String dat = FileUtils.readFileText(this.openListPath);
        int maxHeight = (int) (getResources().getDisplayMetrics().widthPixels);
        Logger.log(dat);
        try {
            this.contentJson = new JSONObject(dat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.photoView = findViewById(com.prilaria.cam.scanner.light.R.id.a08);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hh).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hb).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gm).setOnClickListener(this);

        try {
            this.imageArray = this.contentJson.getJSONArray("img");
            // A "select_images" list in the shared params replaces the document's "img" array with
            // those names, in list order.
            if (MainActivity.getParams(this).get("select_images") != null) {
                List<String> names = (List<String>) MainActivity.getParams(this).get("select_images");
                this.imageArray = new JSONArray();
                for (int i = 0; i < names.size(); i++) {
                    this.imageArray.put(names.get(i));
                }
            }
            this.loadImage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
