/*
 * Runs text recognition over the pages of a stored document and hands the result to the next
 * screen. onCreate parses the document JSON at open_list_path, chooses the image names to
 * recognise and lists their image paths; applyOcrLanguage fills optionArray and shows the current
 * language label. The start button, when pages exist, no run is active and checkTextQuota agrees,
 * sets busy and calls recognizeAll. recognizeAll works through the pages on a background thread,
 * stores the texts in pageData and passes it to FileUtils.mergeEditedImages with the document
 * path. It then messages a handler that clears busy and calls showResult.
 * RemoteConfigParser.ocrLanguage and switchOff are read by getApiUrl for every page.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.config.RemoteConfigParser;
import app.dialog.StringListDialog;
import app.doclist.actions.ImageToTextBase;
import app.doclist.actions.ImageToTextSelectListener;
import app.doclist.actions.ImageToTextVipSwitchListener;
import app.image.adapter.ImagePathGridAdapter;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.StringResponseListener;

import core.common.util.config.AppConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.obmeren.publicklib.model.PubDevice;
import com.prilaria.cam.scanner.light.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text recognition of several pages at once. The document comes from open_list_path (its pages,
 * or the select_images subset); every page is recognised in turn and the result opens in
 * TextViewActivity, or in TextTransActivity when goto_trans is set.
 */
public class ImageToTextActivity extends BaseActivity implements View.OnClickListener {

    // 语言列表
    public JSONArray optionArray;
    /**
     * Follows the handwriting switch: true while it is off, so the printed-text endpoint with the
     * chosen language is used.
     */
    public boolean switchOff = true;
    /**
     * Set while recognition runs, to drop repeat taps.
     */
    public boolean busy;

    /**
     * Path of the document JSON file; comparing it with cameraFilePath decides whether page images
     * are looked up in the temp folder or the regular image folder.
     */
    public String openListPath;
    /**
     * Equals openListPath only when the camera's temp document is the one opened.
     */
    public String cameraFilePath;
    /**
     * The camera's translate tool asked for translation of the text (goto_trans, taken once).
     */
    public boolean gotoTrans;
    /**
     * Parsed document, still null if the JSON could not be parsed in onCreate; its "text" object
     * maps an image name to recognised text, and recognizeAll writes to it on the worker thread.
     */
    public JSONObject pageData;
    // 要识别的图片
    public List<String> imageNames = new ArrayList<>();

    public RecyclerView recyclerView;
    /**
     * Its paths list is assigned directly, before the adapter is attached to the list.
     */
    public ImagePathGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_text);
        // Ads are loaded only on the Google Play channel, with ImageToTextBase given as the
        // callback.
        if (AppConfig.isGooglePlayChannel()) {
            loadAdmobInt(this, "", new ImageToTextBase(this));
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        // 编辑语言
        findViewById(R.id.g4).setOnClickListener(this);
        // 开始识别
        findViewById(R.id.hq).setOnClickListener(this);
        Switch vipSwitch = findViewById(R.id.ht);
        vipSwitch.setOnCheckedChangeListener(new ImageToTextVipSwitchListener(this, vipSwitch));

        // Images of the camera's temp document live in the temp folder.
        cameraFilePath = FileUtils.getTempImagePath("camera_file");
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        // Any non-null value counts as set, whatever its type.
        gotoTrans = MainActivity.getParams(this).remove("goto_trans") != null;
        ((TextView) findViewById(R.id.text_title)).setText(FileUtils.getFileName(openListPath));

        List<String> paths = new ArrayList<>();
        try {
            pageData = new JSONObject(FileUtils.readFileText(openListPath));
            JSONArray images = pageData.getJSONArray("img");
            // Entries are used exactly like entries of "img": as names that getImageFile turns
            // into paths.
            List<String> selected = (List<String>) MainActivity.getParams(this).get("select_images");
            // A missing or empty selection means every page; e.g. "img" with three names and no
            // select_images gives three names to recognise.
            if (selected != null && !selected.isEmpty()) {
                imageNames.addAll(selected);
            } else {
                for (int i = 0; i < images.length(); i++) {
                    imageNames.add(images.getString(i));
                }
            }
            // These paths only feed the list; recognizeAll rebuilds each path itself and may
            // switch to the edited copy.
            for (String name : imageNames) {
                paths.add(getImageFile(name));
            }
        } catch (JSONException e) {
            // After a parse error imageNames may be partly filled or empty, and an empty list
            // makes the start button do nothing.
            e.printStackTrace();
        }

        recyclerView = findViewById(R.id.a0l);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ImagePathGridAdapter(this);
        adapter.paths = paths;
        recyclerView.setAdapter(adapter);

        // Runs after setContentView because it writes the language label view.
        applyOcrLanguage();
    }

    /**
     * Path of a page image in the folder of the open document.
     */
    public final String getImageFile(String name) {
        // Example: with openListPath equal to cameraFilePath, name "p1" resolves through
        // getTempImagePath, otherwise through getImagePath.
        return openListPath.equals(cameraFilePath) ? FileUtils.getTempImagePath(name) : FileUtils.getImagePath(name);
    }

    /**
     * Loads the language list and shows the label of RemoteConfigParser.ocrLanguage.
     */
    public final void applyOcrLanguage() {
        String jsonStr = FileUtils.readFileText(PubDevice.getPath("text_cache/langlist_shibie"));
        try {
            optionArray = new JSONArray(jsonStr);
            for (int i = 0; i < optionArray.length(); i++) {
                JSONObject json = optionArray.getJSONObject(i);
                // No label changes when no entry matches; if several match, the last one wins.
                if (json.getString("value").equals(RemoteConfigParser.ocrLanguage)) {
                    TextView textView = findViewById(R.id.a67);
                    textView.setText(json.getString(getString(R.string.lang_key)));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Only a failed parse leaves optionArray null; an error later in the loop keeps the
            // parsed array. The empty array makes the loop in onClick run zero times.
            if (optionArray == null) {
                optionArray = new JSONArray();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Independent ifs rather than else-ifs; the ids differ, so only one branch matches a tap.
        if (view.getId() == R.id.btn_back) {
            finish();
        }

        if (view.getId() == R.id.g4) {
            try {
                ArrayList<String> labels = new ArrayList<String>();
                for (int i = 0; i < optionArray.length(); i++) {
                    labels.add(optionArray.getJSONObject(i).getString(getString(R.string.lang_key)));
                }
                // Label order follows optionArray, so index i of the dialog names entry i; the
                // dialog is placed at half the view's width and its vertical centre.
                StringListDialog listDialog = new StringListDialog(this, labels, view.getWidth() / 2, view.getTop() + view.getHeight() / 2);
                listDialog.listener = new ImageToTextSelectListener(this);
                listDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (view.getId() == R.id.hq) {
            // The && order means checkTextQuota is only called when pages exist and no run is
            // active.
            if (!imageNames.isEmpty() && !busy && checkTextQuota()) {
                busy = true;
                showLoading();
                recognizeAll();
            }
        }
    }

    /**
     * Recognises the pages one after the other on a worker thread and stores each text under its
     * image name in the document's "text". Message 0 on success, -1 when no page gave text.
     */
    public final void recognizeAll() {
        // Created on the calling UI thread; it receives the single message the worker sends once
        // all pages are done.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                busy = false;
                hiddenLoading();
                if (msg.what == -1) {
                    Toast.makeText(ImageToTextActivity.this, R.string.image_item_failed, Toast.LENGTH_SHORT).show();
                } else {
                    showResult();
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
                boolean found = false;
                try {
                    // Earlier texts are kept: pages outside this run, and pages that give no text
                    // now, keep their old entries.
                    final JSONObject texts = pageData.has("text") ? pageData.getJSONObject("text") : new JSONObject();
                    for (final String name : imageNames) {
                        String path = getImageFile(name);
                        // An edited copy, named as the image path plus "_edit", is recognised
                        // instead of the original when it exists.
                        if (new File(path + "_edit").exists()) {
                            path = path + "_edit";
                        }
                        // Images above 9,000,000 pixels are scaled down to a temp copy first.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            // An undecodable file is skipped and adds no text.
                            continue;
                        }
                        if (bitmap.getWidth() * bitmap.getHeight() > 9000000) {
                            // Example: 4000×3000 is 12,000,000, so scale drops by 0.01 until
                            // floor(4000·s)·floor(3000·s) is below 9,000,000. That first happens
                            // near s = 0.86, about 3440×2580 or 8,875,200 pixels, since 0.87 still
                            // gives 3480×2610 = 9,082,800.
                            float scale = 1.0F;
                            while ((int) (bitmap.getWidth() * scale) * (int) (bitmap.getHeight() * scale) >= 9000000) {
                                scale -= 0.01F;
                            }
                            Bitmap scaled = FileUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
                            // Every large page reuses the same temp file; this is sound only
                            // because pages are handled strictly one at a time.
                            path = FileUtils.getTempImagePath("shibie_tmp");
                            FileUtils.saveBitmapAsJpeg(scaled, path);
                        }

                        // The one-element array lets the anonymous listener hand back the text,
                        // and the latch holds the worker until that callback has run.
                        final String[] text = new String[]{""};
                        final CountDownLatch done = new CountDownLatch(1);
                        ImageDocumentUtils.recognizeText(ImageToTextActivity.this, getApiUrl(), path, new StringResponseListener() {
                            @Override
                            public void onResponse(String response, Throwable error) {
                                try {
                                    if (!TextUtils.isEmpty(response)) {
                                        text[0] = ImageDocumentUtils.parseOcrResult(new JSONObject(response));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Counting down in finally releases the waiting worker even
                                    // when the response cannot be parsed.
                                    done.countDown();
                                }
                            }
                        });
                        done.await();
                        // An empty result adds nothing; found turns true with the first page that
                        // yields text.
                        if (!TextUtils.isEmpty(text[0])) {
                            texts.put(name, text[0]);
                            found = true;
                        }
                    }
                    // Stored even when no page gave text, so the object then only holds the
                    // earlier entries.
                    pageData.put("text", texts);
                    FileUtils.mergeEditedImages(pageData, openListPath);
                } catch (Exception e) {
                    // Any failure, such as JSON, an interrupted wait or a file error, ends the
                    // loop early, yet the message below is still sent, so busy is cleared.
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(found ? 0 : -1);
            }
        }.start();
    }

    /**
     * Handwriting (switch on) has its own endpoint; printed text uses the document's "api_url" or
     * the default, with the chosen language before the access token.
     */
    public final String getApiUrl() throws JSONException {
        // Handwriting mode gets no language parameter.
        if (!switchOff) {
            return ScannerEndpoints.baiduHost + "/rest/2.0/ocr/v1/handwriting";
        }
        // A stored "api_url" only gets the language inserted if it contains "access_token=";
        // otherwise it is used unchanged.
        String apiUrl = pageData.has("api_url")
                ? pageData.getString("api_url")
                : ScannerEndpoints.baiduHost + "/rest/2.0/ocr/v1/accurate_basic?detect_direction=true&paragraph=true&access_token=";
        // Example: with ocrLanguage "ENG", "...&paragraph=true&access_token=" becomes
        // "...&paragraph=true&language_type=ENG&access_token=".
        return apiUrl.replace("access_token=", "language_type=" + RemoteConfigParser.ocrLanguage + "&access_token=");
    }

    /**
     * Translation (goto_trans) gets the recognised text of all pages; otherwise the document with
     * its texts is shown page by page.
     */
    public final void showResult() {
        try {
            // Throws if "text" is missing, which the put in recognizeAll prevents whenever the
            // worker reached it.
            JSONObject texts = pageData.getJSONObject("text");
            if (gotoTrans) {
                StringBuilder all = new StringBuilder();
                for (String name : imageNames) {
                    // Pages are joined in imageNames order, and missing or empty texts are
                    // skipped; e.g. p1 "a", p2 "" and p3 "b" give "a\nb".
                    if (texts.has(name) && !texts.getString(name).equals("")) {
                        if (all.length() > 0) {
                            all.append("\n");
                        }
                        all.append(texts.getString(name));
                    }
                }
                // Passed through the shared params map, which TextTransActivity reads in onCreate.
                MainActivity.getParams(this).put("text_trans_original", all.toString());
                startActivity(new Intent(this, TextTransActivity.class));
            } else {
                // The camera document uses its own temp file name. The whole pageData, page list
                // and texts alike, is written to the path put in the params.
                String temp = FileUtils.getTempImagePath(openListPath.equals(cameraFilePath) ? "temp_text_create" : "temp_text");
                MainActivity.getParams(this).put("text_view_path", temp);
                FileUtils.writeStringToFile(temp, pageData.toString());
                startActivity(new Intent(this, TextViewActivity.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
