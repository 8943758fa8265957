/*
 * Runs text recognition for the clipped page of ImageClipBlackActivity on a worker thread. run()
 * shrinks the clip bitmap, saves it as the page image's "_edit" file, picks a recognition URL from
 * the activity's autoRotate flag and page JSON, and hands the file to
 * ImageDocumentUtils.recognizeText. The response listener writes the text into the shared pageData
 * under activity.imageName and sends the handler 0. An empty response sends -1, while a service
 * error shows its message as a toast and sends nothing.
 */
package app.doclist.actions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.ShortTextToast;
import app.scanner.util.StringResponseListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.RemoteConfigParser;

public class HandwritingOcrThread extends Thread {
    public final ImageClipBlackActivity activity;
    public final Handler handler;

    public HandwritingOcrThread(ImageClipBlackActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = activity.clipLayout.getBitmap();
        // Downscale until the image has fewer than 640000 pixels
        if (bitmap.getWidth() * bitmap.getHeight() > 640000) {
            float scaleRatio = 1.0f;
            // The entry test is strict, but the loop runs until the product drops below 640000, so
            // an image of exactly 640000 pixels is left alone. Example: 2000 x 1500 (3,000,000 px)
            // steps the ratio down by 0.01. At 0.47 it is 940 x 705 = 662,700, still too big. At
            // 0.46 it is about 920 x 690 = 634,800, so the loop stops there.
            while ((int) (bitmap.getWidth() * scaleRatio) * (int) (bitmap.getHeight() * scaleRatio) >= 640000) {
                scaleRatio -= 0.01f;
            }
            // Both sides use the original dimensions times the final ratio, so the aspect ratio is
            // kept within integer truncation.
            bitmap = AppUtils.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scaleRatio), (int) (bitmap.getHeight() * scaleRatio));
        }

        try {
            JSONArray array = activity.pageData.getJSONArray("img");
            // A non-empty currentImagePaths list replaces the page's own "img" array; either way
            // only its first entry is used below.
            if (activity.currentImagePaths != null && !activity.currentImagePaths.isEmpty()) {
                array = new JSONArray();
                for (String imageId : activity.currentImagePaths) {
                    array.put(imageId);
                }
            }

            String imageDirectory = AppUtils.getImagePath("");
            // Documents opened from the camera path keep their images in the temp directory, and
            // others in the regular image directory.
            String directory = activity.openPath.equals(activity.cameraPath)
                    ? AppUtils.getTempImagePath("") : imageDirectory;
            // If the chosen array is empty, getString(0) throws JSONException, which the outer
            // catch only prints, so the handler receives no message at all.
            String imagePath = directory + "/" + array.getString(0);
            String editImagePath = imagePath + "_edit";
            // recognizeText reads this "_edit" file, so it must be written before that call.
            AppUtils.saveBitmapAsJpeg(bitmap, editImagePath);

            String apiUrl;
            // Without autoRotate the handwriting endpoint is used as is. With it, a page-level
            // "api_url" takes precedence over the accurate_basic default.
            if (!activity.autoRotate) {
                apiUrl = ScannerEndpoints.base64TextToDocxUrl;
                apiUrl = ScannerEndpoints.baiduHost + "/rest/2.0/ocr/v1/handwriting";
            } else {
                apiUrl = ScannerEndpoints.base64TextToDocxUrl;
                apiUrl = activity.pageData.has("api_url")
                        ? activity.pageData.getString("api_url")
                        : ScannerEndpoints.baiduHost + "/rest/2.0/ocr/v1/accurate_basic?detect_direction=true&paragraph=true&access_token=";
                // The language is spliced in before access_token=, so
                // "...&paragraph=true&access_token=" becomes
                // "...&paragraph=true&language_type=<lang>&access_token=". A URL without
                // access_token= is left unchanged.
                apiUrl = apiUrl.replace("access_token=", "language_type=" + RemoteConfigParser.ocrLanguage + "&access_token=");
            }

            BitmapFactory.decodeFile(editImagePath);
            ImageDocumentUtils.recognizeText(activity, apiUrl, editImagePath, new StringResponseListener() {
                @Override
                public void onResponse(String response, Throwable error) {
                    try {
                        if (TextUtils.isEmpty(response)) {
                            handler.sendEmptyMessage(-1);
                            return;
                        }

                        JSONObject responseObject = new JSONObject(response);
                        String ocrResult = ImageDocumentUtils.parseOcrResult(responseObject);
                        // Failure means an empty result together with a code other than 200. An
                        // empty result with code 200 falls through and is stored as empty text.
                        if (TextUtils.isEmpty(ocrResult) && 200 != responseObject.optInt("code")) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.hiddenLoading();
                                    Activity context = activity;
                                    String message = responseObject.optString("message");
                                    if (!TextUtils.isEmpty(message) && context instanceof Activity) {
                                        context.runOnUiThread(new ShortTextToast(context, message));
                                    }
                                }
                            });
                            return;
                        }

                        // Text already stored for other images is kept; only the entry for
                        // activity.imageName is added or replaced.
                        JSONObject textObject = activity.pageData.has("text")
                                ? activity.pageData.getJSONObject("text")
                                : new JSONObject();
                        textObject.put(activity.imageName, ocrResult);
                        activity.pageData.put("text", textObject);
                        AppUtils.mergeEditedImages(activity.pageData, activity.openPath);
                        // 0 is sent only after pageData has been updated and merged, so the
                        // handler sees the new text.
                        handler.sendEmptyMessage(0);
                    } catch (JSONException error2) {
                        // A malformed response body ends here: the error is printed, and neither
                        // -1 nor 0 reaches the handler.
                        error2.printStackTrace();
                    }
                }
            });
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }
}
