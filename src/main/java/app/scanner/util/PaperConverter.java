/*
 * Converts scanned images into processed paper images on a background thread. convertImages
 * filters the requested paths, then getSjResult uploads each one to
 * ScannerEndpoints.paperRemovalUrl and downloads the returned file beside the source with an "_sj"
 * suffix. Two shared collections stop duplicate work: pendingPaths holds paths a direct call has
 * accepted, and activePaths holds paths whose upload is in flight. Direct calls track work in
 * TaskTypeRegistry and post TextHolder events. Event-bus calls report through the callback or
 * LabelHolder events.
 */
package app.scanner.util;

import app.helper.AppUtils;

import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.TaskTypeBean;

import com.obmeren.publicklib.model.UserResultData;

import app.data.LabelHolder;
import app.data.TextHolder;
import core.common.util.config.AppConfig;
import app.common.log.Logger;
import app.util.text.TextBuilders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperConverter {
    public static final PaperConverter INSTANCE = new PaperConverter();
    /**
     * Checked and extended under its own lock, so two overlapping calls cannot both accept one
     * path. Each path is cleared at the end of getSjResult.
     */
    public List<String> pendingPaths = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Values mirror keys; only the presence of a key is used.
     */
    public Map<String, String> activePaths = Collections.synchronizedMap(new HashMap<String, String>());

    public interface ResultCallback {
        void onResult(String inputPath, String resultPath);
    }

    public void convertImages(final List<String> inputPaths, final boolean fromEventBus, final ResultCallback callback) {
        // Outside the Google Play channel a logged-in user is required; otherwise nothing runs and
        // the callback is never invoked.
        if (AppConfig.isGooglePlayChannel() || UserResultData.isLogin()) {
            new Thread() {
                @Override
                public void run() {
                    List<String> validPaths = new ArrayList<>();

                    for (String path : inputPaths) {
                        synchronized (pendingPaths) {
                            // Skips paths that are already results (ending in "_sj"), paths where
                            // AppUtils.checkStringValid of the stripped path is true, and paths
                            // still pending.
                            if (!path.endsWith("_sj") && !AppUtils.checkStringValid(AppUtils.stripSjSuffix(path)) && !pendingPaths.contains(path)) {
                                // Only direct calls register a task and mark the path pending.
                                // Event-bus calls are still turned away while a direct call holds
                                // the path.
                                if (!fromEventBus) {
                                    TaskTypeRegistry.INSTANCE.addTask( path);
                                }
                                validPaths.add(path);
                                if (!fromEventBus) {
                                    pendingPaths.add(path);
                                }
                            }
                        }
                    }

                    if (validPaths.isEmpty()) return;

                    // An empty TextHolder is posted once before any upload; a TextHolder carrying
                    // the path follows each success.
                    if (!fromEventBus) {
                        AppUtils.postEvent(new TextHolder(""));
                    }

                    for (String path : validPaths) {
                        String result = getSjResult(path, fromEventBus, callback);
                        // path is already being processed
                        if (result == null) continue;

                        // An empty result means the upload, the response or its parsing failed.
                        // The task then stays registered with type 2.
                        if (TextUtils.isEmpty(result)) {
                            TaskTypeBean task = TaskTypeRegistry.INSTANCE.findTask(path);
                            if (task != null) {
                                task.type = 2;
                            }
                            if (fromEventBus) {
                                if (callback != null) {
                                    callback.onResult(path, result);
                                } else {
                                    AppUtils.postEvent(new LabelHolder(path));
                                }
                            }
                        } else {
                            Logger.log("getSjResult:" + result);
                            if (fromEventBus) {
                                if (callback != null) {
                                    callback.onResult(path, result);
                                } else {
                                    AppUtils.postEvent(new LabelHolder(path));
                                }
                            } else {

                                String key = path;
                                String editedKey;
                                // Example: "scan_edit" gives key "scan" and is first backed up to
                                // "scan_edit2", then overwritten by "scan_sj". A plain "scan"
                                // skips the backup and writes "scan_edit".
                                if (path.endsWith("_edit")) {
                                    key = path.substring(0, path.lastIndexOf("_"));
                                    editedKey = TextBuilders.concatTwo(key, "_edit");
                                } else {
                                    editedKey = "";
                                }
                                String sjPath = TextBuilders.concatTwo(key, "_edit");
                                if (!TextUtils.isEmpty(editedKey)) {
                                    AppUtils.copyFile(editedKey, editedKey + "2");
                                }
                                AppUtils.copyFile(result, sjPath);

                                List<TaskTypeBean> tasks = TaskTypeRegistry.INSTANCE.tasks;
                                TaskTypeBean task = TaskTypeRegistry.INSTANCE.findTask(path);
                                // Successful direct conversions leave the registry; failed ones
                                // stay with type 2.
                                if(task != null) tasks.remove(task);

                                AppUtils.postEvent(new TextHolder(path));
                            }
                        }


                    }
                }
            }.start();
        }
    }

    /**
     * Uploads the image and downloads the converted paper.
     * Returns null when the path is already being processed, an empty string on failure.
     */
    private String getSjResult(String imagePath, boolean fromEventBus,
                               ResultCallback callback
    ) {
        Logger.log("getSjResult === ");
        // Check and insert under one lock so two threads cannot both upload the same path. A
        // rejected path is also dropped from pendingPaths.
        synchronized (activePaths) {
            if (activePaths.containsKey(imagePath)) {
                pendingPaths.remove(imagePath);
                Logger.log("不重复请求试卷");
                return null;
            }

            activePaths.put(imagePath, imagePath);
        }

        Logger.log("imageToSj === " + imagePath);
        String result = "";

        HashMap<String, String> params = new HashMap<>();
        // Google Play builds send a fixed openId; other builds send the logged-in user's token.
        if(AppConfig.isGooglePlayChannel()) params.put("openId", "YOUR_OPEN_ID");
        else params.put("token", UserResultData.getToken());
        params.put("isforceIdentify", "1");
        String fileResult = AppUtils.uploadFile(imagePath, ScannerEndpoints.paperRemovalUrl, params);

        // A null upload response leaves result empty, which the caller treats as failure.
        if (fileResult != null) {
            try {
                JSONObject json = new JSONObject(fileResult);
                int code = json.getInt("code");
                if (code == 200) {
                    String data = json.getString("data");
                    JSONObject imgJson = new JSONObject(data);
                    String fileUrl = imgJson.getString("fileUrl");

                    Logger.log("getSjResult fileUrl:" + fileUrl);
                    // "dir/scan_edit" and "dir/scan" both become "dir/scan_sj", so edited and
                    // unedited sources share one result file.
                    String imgSrcPath = imagePath;
                    if (imgSrcPath.endsWith("_edit")) {
                        imgSrcPath = imgSrcPath.substring(0, imgSrcPath.lastIndexOf("_"));
                    }
                    result = imgSrcPath + "_sj";

                    int selectType = PdfSelectInterfaceActivity.DEFAULT_TYPE;
                    BaseActivity.recordFileTypeUsage("shijuan");

                    ImageDocumentUtils.downloadFile(fileUrl, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.log("result : " + result);
        // Cleared after success and failure alike, so the same image can be converted again later.
        activePaths.remove(imagePath);
        pendingPaths.remove(imagePath);
        return result;
    }

}
