/*
 * Sends the clipped page image to the watermark-removal endpoint on a worker thread and records
 * the result in the document file. run() shrinks the clip bitmap below 640000 pixels and saves it
 * under a newly generated id. It then uploads it with account credentials and downloads the
 * processed file beside it as "_edit". Finally it rewrites the document JSON at activity.openPath
 * and sends the handler a message whose obj is the returned file URL, or "" if the upload gave
 * nothing usable.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import com.obmeren.publicklib.model.UserResultData;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.common.util.config.AppConfig;

public class ImageUploadThread extends Thread {
    public final ImageClipBlackActivity activity;
    public final Handler handler;

    public ImageUploadThread(ImageClipBlackActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.clipLayout.getBitmap();
        // Downscale until the image has fewer than 640000 pixels
        if (bitmap.getWidth() * bitmap.getHeight() > 640000) {
            float scaleRatio = 1.0f;
            while ((int) (bitmap.getWidth() * scaleRatio) * (int) (bitmap.getHeight() * scaleRatio) >= 640000) {
                scaleRatio -= 0.01f;
            }
            bitmap = AppUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scaleRatio), (int) (bitmap.getHeight() * scaleRatio));
        }

        // A fresh id on each run means every upload writes a new image file instead of overwriting
        // the page's existing one.
        String imageId = AppUtils.generateId();
        String imagePath = AppUtils.getImagePath(imageId);
        AppUtils.saveBitmapAsJpeg(bitmap, imagePath);

        HashMap<String, String> params = new HashMap<String, String>();
        // Google Play channel builds identify the user by openId; all others send the token from
        // UserResultData.
        if (AppConfig.isGooglePlayChannel()) {
            params.put("openId", "OPEN_ID_PLACEHOLDER");
        } else {
            params.put("token", UserResultData.getToken());
        }

        // resultUrl stays "" when uploadFile returns null, the status is not 200, or the JSON
        // cannot be parsed. In each of these cases the document is still rewritten below.
        String resultUrl = "";
        String response = AppUtils.uploadFile(imagePath, ScannerEndpoints.watermarkRemoveUrl, params);
        if (response != null) {
            try {
                JSONObject responseObject = new JSONObject(response);
                if (responseObject.getInt("status") == 200) {
                    JSONObject fileObject = responseObject.getJSONObject("data");
                    String fileUrl = fileObject.getString("fileUrl");
                    // The processed image is stored beside the upload with an "_edit" suffix
                    // before the URL is recorded.
                    ImageDocumentUtils.downloadFile(fileUrl, imagePath + "_edit");
                    resultUrl = fileUrl;
                }
            } catch (JSONException error) {
                error.printStackTrace();
            }
        }

        try {
            String content = AppUtils.readFileText(activity.openPath);
            JSONObject root = new JSONObject(content);
            JSONArray imagesArray = new JSONArray();
            imagesArray.put(imageId);
            // "img" becomes a one-element array holding only the new id, so any earlier image ids
            // of this document are dropped.
            root.put("img", imagesArray);
            AppUtils.writeStringToFile(activity.openPath, root.toString());

            // Reading, parsing or writing the document can throw. The catch below then prints the
            // error, and no message is sent.
            Message resultMessage = new Message();
            resultMessage.obj = resultUrl;
            handler.sendMessage(resultMessage);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
