/*
 * Runs text recognition for the cropped page in the background. The crop is shrunk below 640,000
 * pixels, saved as a JPEG under a newly generated id, and uploaded with the user's credential. On
 * a 200 reply the returned "Items" text is written into the document file at openPath and sent to
 * the handler. Error text is shown on the UI thread instead, where code 1001 opens the VIP dialog.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import com.obmeren.publicklib.model.UserResultData;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.common.util.config.AppConfig;
import app.helper.AppUtils;
import app.scanner.util.ScannerEndpoints;

/**
 * 文字识别线程
 */
public class TextRecognizeThread extends Thread {
    public final ImageClipBlackActivity activity;
    public final Handler handler;

    public TextRecognizeThread(ImageClipBlackActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // 获取裁剪后的图片
        Bitmap croppedBitmap = activity.clipLayout.cropToScanRect();

        // 压缩图片（如果太大）
        int maxPixels = 640000;
        int width = croppedBitmap.getWidth();
        int height = croppedBitmap.getHeight();
        // Only crops above 640,000 pixels are shrunk, 0.01 of scale at a time, until the truncated
        // sides multiply to less than that. For example, 1600×800 (1,280,000 pixels) ends near
        // 0.70, about 1120×560.
        if (width * height > maxPixels) {
            float scale = 1.0f;
            while ((int) (croppedBitmap.getWidth() * scale) * (int) (croppedBitmap.getHeight() * scale) >= maxPixels) {
                scale -= 0.01f;
            }
            croppedBitmap = AppUtils.scaleBitmap(croppedBitmap,
                    (int) (croppedBitmap.getWidth() * scale),
                    (int) (croppedBitmap.getHeight() * scale));
        }

        // 保存临时图片
        String tempId = AppUtils.generateId();
        String tempPath = AppUtils.getImagePath(tempId);
        AppUtils.saveBitmapAsJpeg(croppedBitmap, tempPath);

        // 构建请求参数
        HashMap<String, String> params = new HashMap<>();
        // The credential depends on the channel: a fixed openId on Google Play, the user token
        // elsewhere.
        if (AppConfig.isGooglePlayChannel()) {
            params.put("openId", "OPEN_ID_PLACEHOLDER");
        } else {
            params.put("token", UserResultData.getToken());
        }

        // 上传网络
        String result = AppUtils.uploadFile(tempPath, ScannerEndpoints.quickCalcUrl, params);
        // "error:" stays the result when the upload returns null or the JSON cannot be read, so it
        // is handled like a failure and nothing is saved.
        String items = "error:";
        if (result != null) {
            try {
                JSONObject jsonResult = new JSONObject(result);
                int code = jsonResult.optInt("code");
                if (code == 200) {
                    items = jsonResult.getJSONObject("data").getJSONObject("json").getString("Items");
                } else {
                    // Missing fields read as empty strings, so error_code 1001 with message "x"
                    // gives "error:1001x", which the UI branch below turns into the VIP dialog.
                    items = "error:" + jsonResult.optString("error_code") + jsonResult.optString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty Items text also counts as success; only text beginning with "error" goes to the
        // error branch.
        if (TextUtils.isEmpty(items) || !items.startsWith("error")) {
            // 写入识别结果
            try {
                // If reading, parsing or writing the document file throws, the exception is
                // printed and the handler gets no message.
                String content = AppUtils.readFileText(activity.openPath);
                JSONObject jsonData = new JSONObject(content);
                // The document's "img" and "text" entries are replaced rather than extended. The
                // file ends with one image, the new temporary id, mapped to the recognized text.
                JSONArray imgArray = new JSONArray();
                JSONObject textObj = new JSONObject();
                imgArray.put(tempId);
                textObj.put(tempId, items);
                jsonData.put("img", imgArray);
                jsonData.put("text", textObj);
                AppUtils.writeStringToFile(activity.openPath, jsonData.toString());
                Message msg = new Message();
                msg.obj = items;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final String errorText = items;
            // busy and the loading indicator are reset here on the UI thread, because this branch
            // sends nothing to the handler.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.busy = false;
                    activity.hiddenLoading();
                    if (errorText.startsWith("error:1001")) {
                        activity.showVipDialog("VIP_FROM_WORK_CHECK");
                    } else {
                        AppUtils.showToastIfNotEmpty(activity, errorText);
                    }
                }
            });
        }
    }
}
