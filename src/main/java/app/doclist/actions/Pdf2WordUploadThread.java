/*
 * Runs in the background to upload the exported PDF for Word conversion and start status polling.
 * It posts the file as a multipart request with either an openId or the user token, the
 * isforceIdentify flag and PDF headers, then reads a task id from a code-200 reply. On the UI
 * thread it switches the progress display or reports failure, and with a task id it calls
 * queryConvertResult with retry count 0, whose replies ConvertStatusListener handles.
 */
package app.doclist.actions;

import android.text.TextUtils;

import app.helper.AppUtils;
import app.scanner.util.ScannerEndpoints;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;

import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.lowagie.text.Rectangle;
import core.common.util.config.AppConfig;
import app.common.log.Logger;

public class Pdf2WordUploadThread extends Thread {

    public final String imagePath;
    public final ImageWordOneActivity activity;

    public Pdf2WordUploadThread(ImageWordOneActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        super.run();
        String url = ScannerEndpoints.pdfToWordTiUrl;
        String imagePath = this.imagePath;
        HashMap<String, String> params = new HashMap<>();
        // Google Play builds identify by openId; other channels send the logged-in user's token.
        if (AppConfig.isGooglePlayChannel()) {
            params.put("openId", "YOUR_OPEN_ID");
        } else {
            params.put("token", UserResultData.getToken());
        }
        params.put("isforceIdentify", "1");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("isNeedPdf", "true");
        headers.put("fileType", "pdf");
        String result = AppUtils.uploadFileWithParts(imagePath, url, params, headers);
        String taskId = "";
        // A null result, a non-200 code, or a reply lacking an integer "code" or a string "data"
        // leaves taskId empty, which counts as failure below.
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                int code = json.getInt("code");
                if (code == 200) {
                    taskId = json.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The progress timer starts on the UI thread only when a task id came back; otherwise the
        // upload ticker stops, loading is hidden and the user is told the conversion failed.
        final boolean uploaded = !TextUtils.isEmpty(taskId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageWordOneActivity activity = Pdf2WordUploadThread.this.activity;
                Rectangle normalizedRect = ImageWordOneActivity.cropRect;
                if (uploaded) {
                    // These arguments end at 80, where the download phase in ConvertStatusListener
                    // starts its own timer.
                    activity.startProgressTimer("转换中", 30, 80, 200);
                } else {
                    if (activity.progressTimer != null) {
                        activity.progressTimer.cancel();
                    }
                    activity.hiddenLoading();
                    AppUtils.showLongToastRes(activity, R.string.convert_fail);
                }
            }
        });

        // runOnUiThread only posts the update from this background thread, so the first status
        // query starts here without waiting for it.
        if (!TextUtils.isEmpty(taskId)) {
            Logger.log("pdf2Word result: " + taskId);
            ImageWordOneActivity.queryConvertResult(activity, taskId, 0);
        }
    }
}
