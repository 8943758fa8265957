/*
 * An activity that shows the first image of a document, or of a selection passed in, lets the user
 * rotate it, and then starts a background task chosen by the document's "type". It reads
 * open_list_path and select_images from the MainActivity.getParams map and parses the JSON file at
 * that path into pageData. Type 4 runs Excel conversion behind a login and quota check; 13 and 12
 * run recognition or upload tasks; any other type runs handwriting OCR. The busy flag keeps
 * rotations and those tasks from overlapping. The task threads and their handlers all receive this
 * activity. A cached language list feeds the label and the language dialog.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import core.common.util.config.AppConfig;
import app.config.RemoteConfigParser;
import app.dialog.StringListDialog;
import app.doclist.actions.ExcelConvertThread;
import app.doclist.actions.ExcelResultHandler;
import app.doclist.actions.HandwritingOcrThread;
import app.doclist.actions.ImageClipBlackSwitchListener;
import app.doclist.actions.ImageUploadThread;
import app.doclist.actions.LanguageSelectListener;
import app.doclist.actions.ShowImageTask;
import app.doclist.actions.TextRecognizeThread;
import app.doclist.actions.TextResultHandler;
import app.doclist.actions.WatermarkHandler;
import app.doclist.actions.WorkCheckHandler;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.SkinHelper;
import app.statusbar.StatusBarUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageClipBlackActivity extends BaseActivity implements View.OnClickListener {

    // 主体布局
    public ScannerImageLayout clipLayout;
    // 选择图片列表
    public List<String> currentImagePaths;
    public Bitmap bitmap;
    /**
     * Set when a rotation or a type 12, 13 or other non-Excel task starts; rotateImage's handler
     * clears it. The type 4 path neither checks nor sets it.
     */
    public boolean busy;
    public Button generateBtn;

    /**
     * The document's "type". 4, 12 and 13 hide the u3 view, only 4 hides vg, and 12 and 13 change
     * the generate button text.
     */
    public int pageType;
    // 语言列表
    public JSONArray languageList;
    // 自动旋转
    public boolean autoRotate = true;
    // 拍摄目录
    public String cameraPath = null;
    public String imagePath = null;
    public String openPath;
    public String imageName = null;

    @Override
    public void initBar() {
        super.initBar();
        StatusBarUtil.setStatusBarColor(this, SkinHelper.getSkinColor(this, "color_toolbar_top"));
        getWindow().setNavigationBarColor(SkinHelper.getSkinColor(this, "color_toolbar_top"));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示布局
        setContentView(com.prilaria.cam.scanner.light.R.layout.x);
        // 剪切布局
        clipLayout = findViewById(com.prilaria.cam.scanner.light.R.id.a2d);
        // 退出
        findViewById(R.id.btn_back).setOnClickListener(this);
        // 旋转
        findViewById(com.prilaria.cam.scanner.light.R.id.g6).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.h_).setOnClickListener(this);
        // 确定
        findViewById(com.prilaria.cam.scanner.light.R.id.hq).setOnClickListener(this);
        // 编辑语言
        findViewById(com.prilaria.cam.scanner.light.R.id.g4).setOnClickListener(this);
        // 设置模式
        Switch autoSwitch = findViewById(com.prilaria.cam.scanner.light.R.id.ht);
        autoSwitch.setOnCheckedChangeListener(new ImageClipBlackSwitchListener(this,
                autoSwitch));
        // 确定按钮
        generateBtn = findViewById(com.prilaria.cam.scanner.light.R.id.hq);
        cameraPath = FileUtils.getTempImagePath("camera_file");
        openPath = (String)MainActivity.getParams(this).get("open_list_path");
        // When present and non-empty, the selected ids replace the document's own "img" array.
        currentImagePaths = (List<String>)MainActivity.getParams(this).get("select_images");
        String jsonString = FileUtils.readFileText(openPath);
        JSONObject json;
        try {


            String dirPath = FileUtils.getImagePath("");
            if (openPath.equals(cameraPath)) {
                dirPath = FileUtils.getTempImagePath("");
            }
            json = new JSONObject(jsonString);
            pageData = json;
            pageType = pageData.getInt("type");
            View settingView = findViewById(com.prilaria.cam.scanner.light.R.id.u3);
            settingView.setVisibility(pageType == 4 || pageType == 13 || pageType == 12? View.GONE : View.VISIBLE);

            JSONArray imgJson = json.getJSONArray("img");

            // Example: select_images ["a","b"] gives imgJson ["a","b"], and "a" becomes the image
            // shown.
            if (currentImagePaths != null && !currentImagePaths.isEmpty()) {
                imgJson = new JSONArray();
                for (String img : currentImagePaths) {
                    imgJson.put(img);
                }
            }

            // An empty array makes getString(0) throw. The catch below then leaves bitmap unset,
            // though pageData and pageType are already assigned.
            String firstImage = imgJson.getString(0);
            // Example: dirPath D and first image "a" give D/a; if D/a_edit exists, that edited
            // file is shown instead.
            imagePath = dirPath + "/" + firstImage;
            String path = imagePath + "_edit";
            if ((new File(path)).exists()) {
                imagePath = path;
            }
            System.out.println(imagePath);
            imageName = firstImage;
            bitmap = BitmapFactory.decodeFile(imagePath);
            // The decode runs here on the UI thread; showing the bitmap is deferred to
            // ShowImageTask through clipLayout's queue.
            clipLayout.post(new ShowImageTask(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            findViewById(com.prilaria.cam.scanner.light.R.id.vg).setVisibility((pageData.getInt("type") == 4) ? View.GONE : View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other type keeps the layout's default button text.
        if (pageType == 13) {
            generateBtn.setText(getString(R.string.image_to_chect_start));
        } else if (pageType == 12) {
            generateBtn.setText(getString(R.string.image_to_deal_start));
        }
        loadLanguageLabel();
    }

    /**
     * 加载语言标签
     */
    public final void loadLanguageLabel() {

        // 加载语言列表
        final String path = PubDevice.getPath("text_cache/langlist_shibie");
        String jsonStr = FileUtils.readFileText(path);

        try {
            languageList = new JSONArray(jsonStr);
            for (int i = 0; i < languageList.length(); i++) {
                JSONObject json = languageList.getJSONObject(i);
                if (json.getString("value").equals(RemoteConfigParser.ocrLanguage)) {
                    TextView textView = findViewById(com.prilaria.cam.scanner.light.R.id.a67);
                    textView.setText(json.getString(getString(R.string.lang_key)));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            languageList = new JSONArray();
        }
    }

    /**
     * 旋转图片
     */
    public final void rotateImage(final float angle) {
        // Taps during a rotation are dropped, not queued.
        if (busy) return;

        busy = true;
        showLoading();
        // The no-argument Handler binds to the looper of the thread that creates it, and
        // rotateImage is called from onClick on the UI thread, so handleMessage can touch the
        // views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                busy = false;
                hiddenLoading();
                clipLayout.pendingLayoutUpdate = true;
                clipLayout.setImage(bitmap);
            }
        };

        new Thread() {
            @Override
            public void run() {

                // Each call rotates the current bitmap, so turns add up (two left taps give -180).
                // The result stays in memory; no file is written here.
                bitmap = ImageDocumentUtils.rotateBitmap(bitmap, angle, false);

                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * The parsed document JSON from onCreate.
     */
    public JSONObject pageData;
    @Override
    public void onClick(View view) {

        // 取消
        if (view.getId() == R.id.btn_back) {
            finish();
        }

        // 左旋转
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.g6) {
            rotateImage(-90);
        }

        // 右旋转
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.h_) {
            rotateImage(90);
        }

        // 确定
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.hq) {
            if (pageType== 4) { // excel
                // On the Google Play channel the user counts as logged in without any account
                // check; elsewhere UserResultData decides.
                boolean isLogin = AppConfig.isGooglePlayChannel();
                if (!isLogin) {
                    isLogin = UserResultData.isLogin();
                }
                if (!isLogin) {
                    showLoginDialog(this);
                } else {
                    if (checkExcelQuota()) {
                        showLoading();
                        ExcelResultHandler handler = new ExcelResultHandler(this);
                        new ExcelConvertThread(this, handler).start();
                    }
                }
            } else if (pageType== 13) { // check paper
                // The quota check runs before the busy test because of && order, so it is
                // evaluated even when a task is already running.
                if (checkWorkCheckQuota() && !busy) {
                    busy = true;
                    showLoading();
                    WorkCheckHandler handler = new WorkCheckHandler(this);
                    new TextRecognizeThread(this, handler).start();
                }
            } else if (pageType== 12) { // deal paper
                if (checkWatermarkRemovalQuota() && !busy) {
                    busy = true;
                    showLoading();
                    WatermarkHandler handler = new WatermarkHandler(this);
                    new ImageUploadThread(this, handler).start();
                }
            } else {
                if (checkTextQuota() && !busy) {
                    busy = true;
                    showLoading();
                    TextResultHandler handler = new TextResultHandler(this);
                    new HandwritingOcrThread(this, handler).start();
                }
            }
        }

        // 编辑语言
        if (view.getId() == com.prilaria.cam.scanner.light.R.id.g4) {
            // 转换语言列表数组
            try {
                // Labels are added in languageList order, so a position chosen in the dialog is
                // the same position in languageList.
                ArrayList<String> labels = new ArrayList<String>();
                for (int i = 0; i < languageList.length(); i++) {
                    labels.add(languageList.getJSONObject(i).getString(getString(R.string.lang_key)));
                }

                // 弹出对话框
                View settingView = findViewById(com.prilaria.cam.scanner.light.R.id.u3);
                // The dialog is anchored at half u3's width and at u3's vertical middle. Example:
                // width 1080, top 200 and height 100 give (540, 250).
                StringListDialog listDialog = new StringListDialog(ImageClipBlackActivity.this, labels, settingView.getWidth() / 2, settingView.getTop() + settingView.getHeight() / 2);
                listDialog.listener = new LanguageSelectListener(this);
                listDialog.show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
