/*
 * Displays OCR result text for editing beside page images, with copy, translate, share, save and
 * page navigation actions. onCreate reads a JSON document from the path stored under
 * "text_view_path" in MainActivity's shared params, wires the views, and posts a TextViewLoadTask
 * on the text editor. showCurrentPage then renders the entries of resultDataList and bitmapList at
 * currentIndex. Every button click goes through the single onClick, which tests the view id
 * against each action in turn. Both lists are read with the same index, so bitmapList needs an
 * entry for every result.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import androidx.appcompat.app.AlertDialog;
import app.helper.AppUtils;

import app.doclist.actions.TextSaveThread;
import app.doclist.actions.TextShareHandler;
import app.doclist.actions.TextViewLoadTask;
import app.scanner.util.FileUtils;
import app.scanner.util.SkinHelper;

import com.google.gson.Gson;
import app.config.RemoteConfigKeys;
import core.common.util.config.AppConfig;
import core.common.util.config.AppLimits;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ResultData;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.imageEdit.CustomPaintView;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.imageEdit.DragView;

import app.scanner.common.base.lib.view.ocr.WrapData;

import com.airbnb.lottie.LottieAnimationView;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed content of the file at viewPath; stays null when that text is not valid JSON.
     */
    public JSONObject contentJson;
    public RelativeLayout resultPanel;
    /**
     * Starts false, so the first j1 click sets it to true and makes resultPanel visible.
     */
    public boolean isPanelShown;
    public EditText textEditor;
    public String tempPath = null;
    public CustomPaintView paintView;
    public TextView pageCounter;
    public ImageView prevButton;
    public ImageView nextButton;
    public static final int DEFAULT_INDEX = 0;
    public String viewPath;

    /**
     * Per-page results and their bitmaps; showCurrentPage reads both at currentIndex, so the two
     * lists must line up entry for entry.
     */
    public List<ResultData> resultDataList = new ArrayList<>();
    public List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Zero-based page shown; the previous and next branches in onClick keep it within 0..size-1.
     */
    public int currentIndex = DEFAULT_INDEX;

    /**
     * Static helper that takes the activity explicitly: shows the network-error toast and hides
     * the loading indicator on that activity.
     */
    public static void showNetError(TextViewActivity activity) {
        FileUtils.showToastRes(activity, R.string.net_error);
        activity.hiddenLoading();
    }

    /**
     * Does nothing on an empty list. Otherwise it wraps the current result with its bitmap and
     * size and hands them to paintView. The aspect is height/width in double arithmetic: a page
     * 1000 wide and 2000 high gives 2.0. A zero width yields Infinity, or NaN if height is also
     * zero, rather than an exception.
     */
    public final void showCurrentPage() {
        if (resultDataList.size() > 0) {
            ResultData rd = resultDataList.get(currentIndex);
            WrapData wd = new WrapData();
            wd.data = rd;
            wd.bitmap = bitmapList.get(currentIndex);
            double height = rd.height;
            double width = rd.width;
            double ratio = height / width;
            wd.aspect = ratio;
            wd.imageWidth = width;
            wd.imageHeight = height;

            paintView.setWrapData(wd);
            // The counter is one-based: index 0 of three pages reads "1/3".
            pageCounter.setText((currentIndex + 1) + "/" + resultDataList.size());
        }
    }


    /**
     * Each branch compares the id on its own, so a click runs only the branch whose id matches; an
     * id with no branch does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }

        // Copies the editor text to the clipboard as plain text and confirms with a toast.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.el) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", textEditor.getText());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
        }

        // Hands the current text to the translation screen through MainActivity's shared params,
        // not Intent extras.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ih) {
            MainActivity.getParams(this).put("text_trans_original", textEditor.getText().toString());
            Intent intent = new Intent(this, TextTransActivity.class);
            startActivity(intent);
        }

        // Shows the loading indicator, then starts a TextSaveThread with the text and a temp
        // "scanner.txt" path. A TextShareHandler holding the same path and text is passed to the
        // thread.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.f7) {
            showLoading();
            String text = textEditor.getText().toString();
            String shareText = FileUtils.getTempPath("scanner.txt");

            TextShareHandler handler = new TextShareHandler(this, shareText, text);
            TextSaveThread myThread = new TextSaveThread(this, text, shareText, handler);
            myThread.start();
        }

        // Flips the panel and keeps the toggle icon and label color in step with isPanelShown: the
        // primary color when shown, a fixed color when hidden.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.j1) {
            isPanelShown = !isPanelShown;
            ((ImageView) findViewById(com.prilaria.cam.scanner.light.R.id.pw)).setImageResource(isPanelShown ? R.drawable.ic_xiaodui_se : R.drawable.ic_xiaodui);
            ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.a6g)).setTextColor(isPanelShown ? getResources().getColor(R.color.colorPrimary) : 0xFF313131);
            resultPanel.setVisibility(isPanelShown ? View.VISIBLE : View.GONE);

        }

        // Newlines become <br/> so the content is stored as HTML. A {title, content} JSON object
        // is written to the HTML data path of a freshly generated id. A JSONException is only
        // logged, and the success toast is skipped.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.hb) {

            String text = textEditor.getText().toString();
            text = text.replaceAll("\n", "<br/>");
            String title = FileUtils.createDateFileNameAlt();
            //获取对应文件id
            String id = FileUtils.generateId();
            String path = FileUtils.getHtmlDataPath(id);

            try {
                JSONObject json = new JSONObject();
                json.put("title", title);
                json.put("content", text);
                FileUtils.writeStringToFile(path, json.toString());

                Toast.makeText(this, R.string.alert_succ, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Previous page; at index 0 nothing changes.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.tb) {
            if (this.currentIndex > 0) {
                this.currentIndex--;
                showCurrentPage();
            }
        }

        // Next page; stops at the last index, and with an empty list the test 0 < -1 fails, so
        // nothing runs.
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.tf) {
            if (this.currentIndex < resultDataList.size() - 1) {
                this.currentIndex++;
                showCurrentPage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.prilaria.cam.scanner.light.R.layout.b0);

        SharedPreferences preferences = getSharedPreferences("user_settings", Activity.MODE_PRIVATE);
        // The counter persists in "user_settings" and only grows while it is below
        // AppLimits.adCountChaTextResult. With a limit of 3, only the first three openings of this screen
        // load an ad.
        int CHA_TEXT_RESULT = preferences.getInt("AD_COUNT_CHA_TEXT_RESULT", 0);
        int xType = AppLimits.adCountChaTextResult;
        if (CHA_TEXT_RESULT < xType) {
            if (AppConfig.isFirstStart) {
                CN_initAndLoadNewChaAd(RemoteConfigKeys.firstRunChaAdKey, true);
            } else {
                CN_initAndLoadNewChaAd(RemoteConfigKeys.chaAdKey, true);
            }
            AppUtils.putPrefInt(this, "AD_COUNT_CHA_TEXT_RESULT", CHA_TEXT_RESULT + 1);
        }

        tempPath = FileUtils.getTempImagePath("temp_text_create");
        // The caller must store the document path under "text_view_path" before starting this
        // screen.
        this.viewPath = (String) MainActivity.getParams(this).get("text_view_path");
        String dat1 = FileUtils.readFileText(this.viewPath);
        // On a parse failure the stack trace is logged, contentJson stays null, and setup
        // continues.
        try {
            this.contentJson = new JSONObject(dat1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.resultPanel = findViewById(com.prilaria.cam.scanner.light.R.id.a2j);
        this.textEditor = findViewById(com.prilaria.cam.scanner.light.R.id.a6c);
        this.paintView = findViewById(com.prilaria.cam.scanner.light.R.id.m2);

        this.nextButton = findViewById(com.prilaria.cam.scanner.light.R.id.tf);
        this.prevButton = findViewById(com.prilaria.cam.scanner.light.R.id.tb);
        this.pageCounter = findViewById(com.prilaria.cam.scanner.light.R.id.a94);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.el).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ih).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.f7).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.j1).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hb).setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(this);


        Gson tj = new Gson();

        // View.post queues the task on the UI thread's message queue, so it runs after onCreate
        // returns, with the views, the drag binding and the guide dialog already set up.
        textEditor.post(new TextViewLoadTask(this, tj));

        // Binds the drag handle to the paint view, and the paint view to the editor.
        DragView dragView = findViewById(com.prilaria.cam.scanner.light.R.id.my);
        dragView.dragTarget = this.paintView;
        this.paintView.setBind(textEditor);

        // The guide appears on each creation until "_guide_ocr_text_" is true. Only the hs button
        // sets that flag; the e8 button, back or an outside tap close the dialog without setting
        // it.
        boolean guide = getSharedPreferences("user_settings", Activity.MODE_PRIVATE).getBoolean("_guide_ocr_text_", false);
        if (!guide) {
            View v1 = SkinHelper.inflateSkinned(this, com.prilaria.cam.scanner.light.R.layout.cx, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(v1);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            LottieAnimationView lv = v1.findViewById(R.id.lottie);
            // Any language code containing "zh" gets the Chinese animation; every other locale
            // gets the English one.
            String language = getResources().getConfiguration().locale.getLanguage();
            boolean isChinese = false;
            if (!TextUtils.isEmpty(language) && language.contains("zh")) {
                isChinese = true;
            }
            if (isChinese) {
                lv.setAnimation(R.raw.ocr_text_zh);
            } else {
                lv.setAnimation(R.raw.ocr_text_en);
            }

            v1.findViewById(com.prilaria.cam.scanner.light.R.id.hs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppUtils.putPrefBoolean(TextViewActivity.this, "_guide_ocr_text_", true);
                }
            });
            v1.findViewById(com.prilaria.cam.scanner.light.R.id.e8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            {
                // The 300 by 500 dp window size is converted to pixels for the screen density and
                // applied once the dialog is shown.
                dialog.getWindow().setLayout(
                        AppUtils.dpToPx(this, 300),
                        AppUtils.dpToPx(this, 500));
            }
        }

    }
}
