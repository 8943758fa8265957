/*
 * Shows a graded worksheet photo with its wrong answers listed beside it. onCreate reads the JSON
 * file whose path comes from MainActivity's params, binds the views and posts a WorkCheckLoader
 * onto listLayout. loadCheckData decodes the first image, scales it to the screen width, turns the
 * grading data for that image into WorkCheckBean items, and collects every item marked "NO" into
 * errorBeans for the list. showErrorItem switches to the answer panel for the error at
 * currentIndex and crops its region from sourceBitmap the first time. onClick handles back, share,
 * save to gallery and a tool shortcut.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.doclist.actions.WorkCheckLoader;
import app.image.adapter.WorkCheckErrorAdapter;
import app.scanner.util.DisplayUtils;
import app.scanner.util.FileUtils;
import app.scanner.util.FinishCallback;

import app.common.log.Logger;
import app.config.RemoteConfigKeys;
import core.common.util.config.AppConfig;

import app.doclist.actions.WorkCheckItemClickListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ToolBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckErrorBean;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScalableViewContainer;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.WorkCheckView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obmeren.publicklib.model.PubBaseMainActivity;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷批改
 */
public class WorkCheckActivityOld extends BaseActivity implements View.OnClickListener {

    /**
     * Draws the source image and the graded item boxes; it receives the bitmap and items in
     * loadCheckData and the highlighted label in showErrorItem and onClick.
     */
    public WorkCheckView checkView;
    public TextView itemText, answerText;
    public TextView allCountText, errorCountText;

    public ScalableViewContainer scalableContainer;

    public WorkCheckErrorAdapter errorAdapter;

    /**
     * Decoded page image, read for the scale, used by the checkView, and the source every error
     * crop is cut from.
     */
    public Bitmap sourceBitmap;
    //当前展示的答案
    public int currentIndex;

    /**
     * Only element 0 is read, both as the image file name and as the key into checkDataJson.
     */
    public JSONArray imageNames;

    /**
     * When openListPath equals tempTextPath, loadCheckData reads images from the temp image
     * directory instead of the normal image directory.
     */
    public String openListPath, tempTextPath = null;
    public JSONObject openListJson;

    /**
     * checkBeans holds every graded item of the image; each errorBeans entry stores the position
     * in checkBeans of one item graded "NO".
     */
    public List<WorkCheckBean> checkBeans;
    public List<WorkCheckErrorBean> errorBeans = new ArrayList<>();

    public JSONObject checkDataJson;
    public int screenWidth;

    public RecyclerView recyclerView;
    public LinearLayout listLayout, answerLayout, contentLayout;

    public ImageView errorImageView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches pass true as the second argument; only the RemoteConfigKeys key differs,
        // chosen by AppConfig.isFirstStart.
        setContentView(com.prilaria.cam.scanner.light.R.layout.ba);
        if (AppConfig.isFirstStart) {
            this.CN_initAndLoadNewChaAd(RemoteConfigKeys.firstRunInterstitialKey, true);
        } else {
            this.CN_initAndLoadNewChaAd(RemoteConfigKeys.interstitialKey, true);
        }
        // Computed here so loadCheckData can compare it with openListPath.
        tempTextPath = FileUtils.getTempImagePath("temp_text_create");
        // If the file text is not valid JSON, the stack trace is printed and openListJson stays
        // null.
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        String content = FileUtils.readFileText(openListPath);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        Logger.log(content);
        try {
            openListJson = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ScrollView scrollView = findViewById(com.prilaria.cam.scanner.light.R.id.a2j);
        FrameLayout imgLayout = findViewById(com.prilaria.cam.scanner.light.R.id.a1g);
        contentLayout = findViewById(com.prilaria.cam.scanner.light.R.id.a2h);
        listLayout = findViewById(com.prilaria.cam.scanner.light.R.id.v6);
        answerLayout = findViewById(com.prilaria.cam.scanner.light.R.id.v7);
        itemText = findViewById(com.prilaria.cam.scanner.light.R.id.a8h);
        answerText = findViewById(com.prilaria.cam.scanner.light.R.id.a_1);
        allCountText = findViewById(com.prilaria.cam.scanner.light.R.id.a7r);
        errorCountText = findViewById(com.prilaria.cam.scanner.light.R.id.a8g);
        recyclerView = findViewById(com.prilaria.cam.scanner.light.R.id.a0q);
        errorImageView = findViewById(com.prilaria.cam.scanner.light.R.id.t3);
        // The adapter is built over errorBeans, which stays empty here; loadCheckData fills it and
        // then calls notifyDataSetChanged.
        recyclerView.setAdapter(errorAdapter = new WorkCheckErrorAdapter(errorBeans));
        errorAdapter.setOnItemClickListener(new WorkCheckItemClickListener(this));

        ImageView backBtn = findViewById(com.prilaria.cam.scanner.light.R.id.pm);
        TextView saveBtn = findViewById(com.prilaria.cam.scanner.light.R.id.a9p);
        LinearLayout deleteBtn = findViewById(com.prilaria.cam.scanner.light.R.id.hg);

        // Each of these views routes to onClick, which dispatches on the view id; hg is the only
        // one with no branch there.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hh).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hb).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.gm).setOnClickListener(this);

        // View.post runs the loader on the UI thread after onCreate returns, once listLayout is
        // attached, rather than inline.
        listLayout.post(new WorkCheckLoader(this));
    }

    /**
     * It reads imageNames, checkDataJson, checkView and scalableContainer, none of which onCreate
     * assigns, so they must be set before this runs.
     */
    public void loadCheckData() {
        String storagePath = FileUtils.getImagePath("");
        if (openListPath.equals(tempTextPath)) {
            storagePath = FileUtils.getTempImagePath("");
        }
        try {
            String imagePath = storagePath + "/" + imageNames.getString(0);
            // An edited copy takes priority: for name "p1.jpg" the file "p1.jpg_edit" is decoded
            // if it exists, otherwise "p1.jpg".
            String editPath = imagePath + "_edit";
            File editFile = new File(editPath);
            if (editFile.exists()) {
                imagePath = editPath;
            }
            sourceBitmap = BitmapFactory.decodeFile(imagePath);
            // Fits the image to the screen width: a 2160-pixel-wide bitmap on a 1080-pixel screen
            // gives 0.5.
            float scale = screenWidth / (float) sourceBitmap.getWidth();
            Logger.log("sccc: " + scale);
            scalableContainer.setScale(scale);
            checkView.setSrcImg(sourceBitmap);
            // The grading data is a string stored in checkDataJson under the image name; a missing
            // key throws JSONException, which is caught below.
            checkBeans = WorkCheckBean.getListData(checkDataJson.getString(imageNames.getString(0)));
            checkView.setImgInfo(checkBeans);

            // Error names are numbered in order of appearance: items "NO" at positions 1 and 4
            // give entries (1, "1") and (4, "2"), since the name uses the list size before the
            // add.
            for (int i = 0; i < checkBeans.size(); i++) {
                if (checkBeans.get(i).item.equals("NO")) {
                    errorBeans.add(new WorkCheckErrorBean(i, "" + (errorBeans.size() + 1), null));
                }
            }
            // The "all" text receives the number of items not graded "NO": 10 items with 3 errors
            // passes 7.
            allCountText.setText(String.format(getString(R.string.work_check_all), checkBeans.size() - errorBeans.size()));
            errorCountText.setText("" + errorBeans.size());
            errorAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * It expects errorBeans to hold at least one entry, because when no entry's index equals
     * currentIndex the fallback position 0 is read directly. The bean argument supplies only the
     * answer and item text.
     */
    public final void showErrorItem(WorkCheckBean bean) {
        int selectIndex = 0;
        for (int i = 0; i < errorBeans.size(); i++) {
            if (errorBeans.get(i).index == currentIndex) {
                selectIndex = i;
                break;
            }
        }

        // Highlights the matching row in the error list.
        errorAdapter.selectedPosition = selectIndex;
        errorAdapter.notifyDataSetChanged();
        // Replaces the error list with the answer panel.
        listLayout.setVisibility(View.GONE);
        answerLayout.setVisibility(View.VISIBLE);
        answerText.setText(bean.answer);
        itemText.setText(bean.itemString);

        WorkCheckErrorBean errorBean = errorBeans.get(selectIndex);
        checkView.showLabel(errorBean.name, currentIndex);
        // The crop is cached on the error bean, so later selections of the same error reuse it.
        // Coordinates are truncated to int (x 12.7 becomes 12), and Bitmap.createBitmap throws if
        // the rectangle extends past sourceBitmap.
        if (errorBean.errorImg == null) {
            WorkCheckBean.ItemCoordBean coordBean = checkBeans.get(errorBean.index).itemCoord;
            errorBean.errorImg = Bitmap.createBitmap(sourceBitmap, (int) coordBean.x, (int) coordBean.y, (int) coordBean.width, (int) coordBean.height, null, false);
        }

        RequestOptions options = new RequestOptions().placeholder(cn.smssdk.R.drawable.loading);
        // Rounds the corners of the crop by 2dp before Glide loads it into errorImageView.
        RequestOptions roundOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dp2px(this, 2.0F)));
        Glide.with(this).load(errorBean.errorImg).apply(roundOptions).into(errorImageView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.hh) {   //分享
            // The label is reset to an empty name and index -1 before the view is captured; the
            // save branch below does not reset it.
            checkView.showLabel("", -1);
            sourceBitmap.getWidth();
            sourceBitmap.getHeight();
            Bitmap bitmap = DisplayUtils.viewToBitmap(checkView);
            // Share and save write to the same temp name, so each capture overwrites the previous
            // file.
            String imagePath = FileUtils.getTempImagePath("work_check_tmp");
            FileUtils.saveBitmapAsJpeg(bitmap, imagePath);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(imagePath);
            shareImageList(paths);
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.hb) {   //保存相册
            sourceBitmap.getWidth();
            sourceBitmap.getHeight();
            Bitmap bitmap = DisplayUtils.viewToBitmap(checkView);
            String imagePath = FileUtils.getTempImagePath("work_check_tmp");
            FileUtils.saveBitmapAsJpeg(bitmap, imagePath);
            // The success toast is shown right after the insert call, with no check of its result.
            FileUtils.insertImageToGallery(mActivity, imagePath);
            Toast.makeText(mActivity, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == com.prilaria.cam.scanner.light.R.id.gm) {
            // Opens the tool through PubBaseMainActivity.activity and shows the login dialog there
            // when the tool finishes; this activity finishes at once rather than waiting for the
            // callback.
            AppUtils.openTool(new ToolBean(getString(R.string.camera_type_66), 420, "tool55", "#FF625E", 100), PubBaseMainActivity.activity, new FinishCallback() {
                @Override
                public void onFinished() {
                    try {
                        showLoginDialog(PubBaseMainActivity.activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            finish();
        }
    }
}
