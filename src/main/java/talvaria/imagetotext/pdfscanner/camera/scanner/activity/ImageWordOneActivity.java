/*
 * Shows the images of one saved document list as a vertically scrolling, zoomable column and
 * drives their conversion into a Word document. The list file at "open_list_path" is JSON whose
 * "img" array holds image ids, and a selection in "image_selected_item" can replace that array.
 * Starting a conversion runs PdfConvertThread with a ConvertHandler, while queryConvertResult
 * polls the server and a percentage timer feeds the loading text. Finished downloads arrive as
 * ResultHolder events in onDownload. The PDF at pdfPath triggers the .docx download, and the .docx
 * triggers rendering of the PDF pages into images, which are recorded in the list file as
 * "word_<id>" entries before ImageWordTwoActivity opens.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.doclist.actions.ConvertHandler;
import app.doclist.actions.ConvertStatusListener;
import app.doclist.actions.ImageWordOneHelper;
import app.doclist.actions.PageScrollListener;
import app.doclist.actions.PdfConvertThread;
import app.doclist.actions.RenameDocListener;
import app.image.adapter.ImagePathGridAdapter;
import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;
import app.view.GridSpacingItemDecoration;
import app.view.ValueChangeListener;

import com.lowagie.text.Rectangle;
import app.common.log.Logger;
import app.channel.ad.ResultHolder;
import app.cos.session.CloudSync;

import core.common.util.config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ZoomRecyclerView;

import com.obmeren.publicklib.model.PubDevice;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageWordOneActivity extends BaseActivity implements View.OnClickListener {
    public TextView titleView;

    public TextView pageCountView;
    public ZoomRecyclerView recyclerView;
    public ImagePathGridAdapter recyclerAdapter;
    public List<String> imagePaths5;
    public String openListPath;
    public String fileName;
    public int startPage = 1;
    public String defaultTitle = "";

    /**
     * Re-binds every row after a login succeeds. The null check covers a call made before onCreate
     * has built the adapter.
     */
    @Override
    public void loginSuccessRefreshView() {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // There is no return after onBackPressed, so the later id checks still run, but none of
        // them match this id.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.ig) {
            // Rename dialog prefilled with the current file name; RenameDocListener applies the
            // entered value.
            DialogInputMore dialog = new DialogInputMore(this);
            dialog.title = getString(R.string.image_new_file_hint);
            dialog.addFocusedInput(getString(R.string.input_hint_file_name), fileName, 0, true);
            dialog.listener = new RenameDocListener(this, dialog);
            dialog.show();
        }
        if (v.getId() == com.prilaria.cam.scanner.light.R.id.f1) {
            // Outside the Google Play channel, a logged-in user is required before any conversion
            // or result view.
            if (!AppConfig.isGooglePlayChannel()&&!UserResultData.isLogin()) {
                showLoginDialog(this);
                return;
            }
            // If every image already has a "word_" entry, the result screen opens at once and
            // nothing is converted or downloaded.
            if (isAllWordsReady()) {
                Intent intent = new Intent(this, ImageWordTwoActivity.class);
                startActivity(intent);
            } else {
                // A non-null wordFileUrl means the result URL is already known, so only the
                // download to pdfPath is repeated. Its completion continues in onDownload.
                if (wordFileUrl != null) {
                    downloadInBackground(wordFileUrl, pdfPath);
                } else {
                    // needIntercept true means the conversion may go ahead. It turns false only
                    // when defaultOn is set, the user is not VIP and today's count has reached
                    // AppConfig.viewMode. For example, with viewMode 3 a stored count of 3 shows
                    // the VIP dialog and stops, while a count of 2 lets the conversion run.
                    boolean needIntercept = true;

                    int freeTimes = AppConfig.viewMode;
                    String content = getString(R.string.a_v_content);

                    if (AppConfig.defaultOn) {
                        needIntercept = true;
                        if (!UserResultData.isVip(this)) {
                            SharedPreferences preferencesKnn = getSharedPreferences("user_settings", Context.MODE_PRIVATE);
                            // The preference key is built per day by buildDailyUsageKey, so the
                            // value read here is today's "image2word" usage, defaulting to 0.
                            String statisticKey = BaseActivity.buildDailyUsageKey("image2word");
                            int todayUse = preferencesKnn.getInt(statisticKey, 0);
                            Logger.log("today_use:" + todayUse + ", " + freeTimes);
                            if (todayUse >= freeTimes) {
                                needIntercept = false;
                            }
                        }

                        if (!needIntercept) {
                            showVipDialog("VIP_FROM_IMAGE_WORD", content);
                        }
                    }

                    if (!needIntercept) return;

                    // A fresh temp path named "<current millis>.pdf", so each attempt writes to a
                    // new file.
                    String savePath = AppUtils.getTempPath(System.currentTimeMillis() + ".pdf");
                    // converting blocks a second conversion from repeated taps while one is in
                    // progress.
                    if (converting) return;
                    converting = true;
                    // The loading text climbs by 1% every 100 ms, reaching 30% after about 3
                    // seconds and then holding.
                    startProgressTimer("正在上传", 0, 30, 100);
                    ConvertHandler handler = new ConvertHandler(this, savePath);
                    PdfConvertThread thread = new PdfConvertThread(this, savePath, handler);
                    thread.start();
                }
            }
        }
    }

    /**
     * A unit rectangle from (0,0) to (1,1). Both fields are static and outlive any one activity,
     * so onCreate resets currentCropRect to it each time the screen opens.
     */
    public static Rectangle cropRect = new Rectangle(0.0f, 0.0f, 1.0f, 1.0f);
    public static Rectangle currentCropRect = cropRect;

    /**
     * Sends one status request per call; i is the attempt count carried by ConvertStatusListener.
     * Once i passes 30, no further request is sent. Instead the progress timer is cancelled,
     * loading is hidden and a failure toast is shown.
     */
    public static void queryConvertResult(ImageWordOneActivity activity, String key, final int i) {
        Logger.log("key:" + key + ",count = " + i);
        if (i > 30) {
            if (activity.progressTimer != null) {
                activity.progressTimer.cancel();
            }
            activity.hiddenLoading();
            AppUtils.showLongToastRes(activity, R.string.convert_fail);
            return;
        }
        ConvertStatusListener listener = new ConvertStatusListener(activity, i, key);
        // The key is appended directly to the status URL, while the token and the
        // "isforceIdentify" flag go as request parameters.
        String url = ScannerEndpoints.tiConvertStatusUrl + key;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserResultData.getToken());
        params.put("isforceIdentify", "1");
        AppUtils.requestWithParams(activity, url, params, listener);
    }

    public boolean converting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.prilaria.cam.scanner.light.R.layout.aa);
        currentCropRect = cropRect;
        // loadAdmobInt only runs on the Google Play channel, with ImageWordOneHelper as its
        // callback.
        if (AppConfig.isGooglePlayChannel()){
            loadAdmobInt(this, "", new ImageWordOneHelper(this));
        }
        titleView = findViewById(R.id.text_title);
        pageCountView = findViewById(com.prilaria.cam.scanner.light.R.id.a5r);
        recyclerView = findViewById(com.prilaria.cam.scanner.light.R.id.abl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setEnableScale(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(PubDevice.dip2px(this, 12)));
        recyclerView.addOnScrollListener(new PageScrollListener(this));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.f1).setOnClickListener(this);
        findViewById(com.prilaria.cam.scanner.light.R.id.ig).setOnClickListener(this);

        ((TextView) findViewById(com.prilaria.cam.scanner.light.R.id.f1)).setText(getString(isAllWordsReady() ? R.string.view_result : R.string.image_to_word_start));

        // Registration is what lets onDownload receive ResultHolder events; onDestroy undoes it.
        AppUtils.registerEventBusIfNeeded(this);

        // Path of the camera's temporary list file. When the opened list is that file, its image
        // ids are resolved under the temp image folder instead of the normal image folder.
        String cameraFilePath = AppUtils.getTempImagePath("camera_file");
        openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        fileName = BitmapUtils.getTitleFromPath(openListPath);

        titleView.setText(fileName);
        String json = AppUtils.readFileText(openListPath);
        JSONArray jsonArray = null;
        imagePaths5 = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonArray = jsonObject.getJSONArray("img");
            // A selection replaces the whole "img" array, so only the selected ids are shown.
            if (MainActivity.getParams(this).get("image_selected_item") != null) {
                List<String> imagePaths6 = (List<String>) MainActivity.getParams(this).get("image_selected_item");
                jsonArray = new JSONArray();
                for (String imageId : imagePaths6) {
                    jsonArray.put(imageId);
                }
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String filePath;
                if (openListPath.equals(cameraFilePath)) {
                    filePath = AppUtils.getTempImagePath(jsonArray.getString(i));
                } else {
                    filePath = AppUtils.getImagePath(jsonArray.getString(i));
                }

                // An edited copy named "<path>_edit" is shown instead of the original whenever it
                // exists.
                String editFilePath = filePath + "_edit";
                if (new File(editFilePath).exists()) {
                    filePath = editFilePath;
                }

                imagePaths5.add(filePath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其余异常忽略
        }
        recyclerAdapter = new ImagePathGridAdapter(this);
        recyclerAdapter.paths = imagePaths5;
        recyclerView.setAdapter(recyclerAdapter);
        // The counter starts at "1/N" only when there is at least one page; with none it keeps its
        // layout text.
        if (recyclerAdapter.getItemCount() > 0) {
            pageCountView.setText(new StringBuilder("1/").append(recyclerAdapter.getItemCount()).toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.unregisterEventBusIfNeeded(this);
    }

    /**
     * Reads the list file fresh on every call rather than using imagePaths5, so it sees "word_"
     * entries written by onDownload. With a selection active, the array must hold exactly one id,
     * otherwise the result is false. An empty "img" array yields true, since no image lacks an
     * entry.
     */
    public final boolean isAllWordsReady() {

        String openListPath = (String) MainActivity.getParams(this).get("open_list_path");
        String json = AppUtils.readFileText(openListPath);

        //要求每张图都存在word，才认为整个文件转完。
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("img");
            if (MainActivity.getParams(this).get("image_selected_item") != null) {
                if (jsonArray.length() != 1) {
                    return false;
                }
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String imageId = jsonArray.getString(i);
                String wordFlag = "word_" + imageId;
                if (!jsonObject.has(wordFlag)) {//有一张图未识别完成，则认为识别未完成
                    return false;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return true;
    }

    /**
     * wordFileUrl is downloaded to pdfPath and wordDownloadUrl to wordPath. onDownload tells the
     * two downloads apart by these paths.
     */
    public String wordFileUrl;
    public String wordDownloadUrl;
    public String pdfPath;
    public String wordPath;

    public Timer progressTimer;

    /**
     * 后台下载文件
     */
    public final void downloadInBackground(String sourceFileUrl, String fileName) {
        // Starts a plain thread per call and returns at once. The Play channel downloads through
        // ImageDocumentUtils and other channels through CloudSync. The fileName parameter is the
        // destination path and hides the field of the same name.
        new Thread() {
            @Override
            public void run() {
                if (AppConfig.isGooglePlayChannel()) {
                    ImageDocumentUtils.downloadFile(sourceFileUrl, fileName);
                } else {
                    CloudSync.downloadFile(sourceFileUrl, fileName);
                }
            }
        }.start();
    }


    /**
     * @param prefix 前面带什么字
     * @param start  开始
     * @param max    结束
     */
    public final void startProgressTimer(final String prefix, int start, final int max, int interval) {

        // Cancelling the earlier timer keeps a single timer writing the loading text.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        // The counter lives in a one-element array so the TimerTask can change it. The task runs
        // off the main thread, so the text change is posted with runOnUiThread. Each tick adds 1
        // until max is reached, then the timer cancels itself. For example, start 0, max 30 and
        // interval 100 ms show 1% to 30% over about 3 seconds.
        final int[] progress = {start};
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (progress[0] < max) {
                    progress[0]++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingText(prefix + progress[0] + "%");
                        }
                    });
                } else {
                    progressTimer.cancel();
                }
            }
        }, 0, interval);
    }

    /**
     * Runs on the main thread. The event's message is compared with pdfPath and wordPath to tell
     * which download finished. A disabled result hides loading and shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(final ResultHolder pubResultData) {
        if (pubResultData.enabled) {
            if (pubResultData.message.equals(pdfPath)) {
                // The Word file goes to the temp folder as the list title plus ".docx", and it is
                // requested only after the PDF is in place.
                wordPath = AppUtils.getTempPath(fileName + ".docx");
                downloadInBackground(wordDownloadUrl, wordPath);

            } else if (pubResultData.message.equals(wordPath)) {
                Logger.log("onDownload: " + pubResultData.message);
                // Created here on the main thread, so handleMessage runs there and may touch the
                // views and start the next activity.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        List<Bitmap> list = (List<Bitmap>) msg.obj;
                        String openListPath = (String) MainActivity.getParams(ImageWordOneActivity.this).get("open_list_path");
                        String json = AppUtils.readFileText(openListPath);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray jsonArray = jsonObject.getJSONArray("img");
                            if (MainActivity.getParams(ImageWordOneActivity.this).get("image_selected_item") != null) {
                                List<String> imagePaths6 = (List<String>) MainActivity.getParams(ImageWordOneActivity.this).get("image_selected_item");
                                // With a selection, the i-th rendered page is stored for the i-th
                                // selected id.
                                for (int i = 0; i < imagePaths6.size(); i++) {
                                    String srcId = imagePaths6.get(i);

                                    String localId = AppUtils.generateId();
                                    String editedFilePath = AppUtils.getImagePath(localId);
                                    AppUtils.saveBitmapAsJpeg(list.get(i), editedFilePath);
                                    jsonObject.put("word_" + srcId, localId);
                                }
                            } else {
                                // Without a selection, page i maps to the i-th id in "img". For
                                // example, ids [a, b] and two pages give "word_a" and "word_b".
                                // Pages past the end of the array are still saved as images but
                                // get no entry.
                                for (int i = 0; i < list.size(); i++) {
                                    String localId = AppUtils.generateId();
                                    String editedFilePath = AppUtils.getImagePath(localId);
                                    AppUtils.saveBitmapAsJpeg(list.get(i), editedFilePath);
                                    if (jsonArray.length() > i) {
                                        jsonObject.put("word_" + jsonArray.getString(i), localId);
                                    }
                                }
                            }

                            // Writing these keys and the "word_" entries back to the list file is
                            // what makes isAllWordsReady return true on the next visit.
                            jsonObject.put("word_path", wordPath);
                            jsonObject.put("pdf_path", pdfPath);

                            AppUtils.writeStringToFile(openListPath, jsonObject.toString());
                            hiddenLoading();
                            startActivity(new Intent(ImageWordOneActivity.this, ImageWordTwoActivity.class));
                            finish();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                };
                // Every PDF page is rendered off the main thread, and the bitmap list is handed to
                // the handler in one message.
                new Thread() {
                    @Override
                    public void run() {
                        List<Bitmap> bitmaps = new ArrayList<>();
                        for (Bitmap bitmap : (ArrayList<Bitmap>) (ArrayList) BitmapUtils.renderPdfPages(pdfPath, new ValueChangeListener() {
                            @Override
                            public void onValueChanged(int value, int max) {

                            }
                        })) {
                            bitmaps.add(bitmap);
                        }
                        Message message = new Message();
                        message.obj = bitmaps;
                        handler.sendMessage(message);
                    }
                }.start();
            }
        } else {
            hiddenLoading();
            AppUtils.showToastIfNotEmpty(this, "下载失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds every row each time the screen returns to the foreground.
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }
}
