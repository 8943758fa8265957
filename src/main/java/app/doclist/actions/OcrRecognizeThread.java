/*
 * Background thread that runs text recognition on the image shown in the pager and stores the
 * result in the list's JSON. It copies the adapter's list JSON, picks the recognition URL (api_url
 * from the JSON when present), and resolves the image file, preferring an _edit version. Oversized
 * images are shrunk into a temporary JPEG, and the path goes to ImageDocumentUtils.recognizeText.
 * The callback writes the parsed text under the image name in the JSON's text object, saves it via
 * mergeEditedImages and sends the raw response to the handler, while an empty response sends
 * what=-1.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.StringResponseListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrRecognizeThread extends Thread {
	
	public final ImageListTwo imageListActivity;
	public final Handler resultHandler;
	
	public OcrRecognizeThread(ImageListTwo activity, Handler handler) {
		this.imageListActivity = activity;
		this.resultHandler = handler;
	}
	
	@Override
	public void run() {
		
		try {
			// Parsing the string form builds a separate copy, so the callback's edits leave the
			// adapter's object alone until mergeEditedImages writes them.
			JSONObject json = new JSONObject(imageListActivity.imageAdapter.listJson.toString());
			String endpointUrl = ScannerEndpoints.base64TextToDocxUrl;
			String apiUrl = ScannerEndpoints.baiduHost + "/rest/2.0/ocr/v1/accurate_basic?detect_direction=true&paragraph=true&access_token=";
			if (json.has("api_url")) {
				apiUrl = json.getString("api_url");
			}
			JSONArray images = json.getJSONArray("img");
			String imageName = images.getString(imageListActivity.viewPager.getCurrentItem() - images.length());
			
			String fullPath;
			if (imageListActivity.openListPath.equals(imageListActivity.cameraDirPath)) {
				fullPath = AppUtils.getTempImagePath(imageName);
			} else {
				fullPath = AppUtils.getImagePath(imageName);
			}
			File editedFile = new File(fullPath + "_edit");
			if (editedFile.exists()) {
				fullPath = fullPath + "_edit";
			}
			
			Bitmap imageBitmap = BitmapFactory.decodeFile(fullPath);
			if (imageBitmap == null) {
				// If the file is missing or can't be decoded, the thread ends without sending the
				// handler any message.
				return;
			}
			
			// Downscale in 1% steps until the image is below 9 megapixels
			if (imageBitmap.getWidth() * imageBitmap.getHeight() > 9_000_000) {
				float scale = 1.0F;
				// Example: a 4000x3000 image (12 MP) steps down to a scale of about 0.86, giving
				// roughly 3440x2580, which is under 9 MP.
				while ((int) (imageBitmap.getWidth() * scale) * (int) (imageBitmap.getHeight() * scale) >= 9_000_000) {
					scale -= 0.01F;
				}
				Bitmap scaledBitmap = AppUtils.scaleBitmap(imageBitmap, 
					(int) (imageBitmap.getWidth() * scale), 
					(int) (imageBitmap.getHeight() * scale));
				// The shrunk copy goes to a fixed temp name that is reused on every run, and that
				// path, not the source file, is what gets recognized.
				fullPath = AppUtils.getTempImagePath("shibie_tmp");
				AppUtils.saveBitmapAsJpeg(scaledBitmap, fullPath);
			}
			
			final String finalPath = fullPath;
			
			ImageDocumentUtils.recognizeText(imageListActivity, apiUrl, finalPath, new StringResponseListener() {
				@Override
				public void onResponse(String responseBody, Throwable error) {
					try {
						// Only an empty body counts as failure here; the error argument is never
						// inspected.
						if (TextUtils.isEmpty(responseBody)) {
							resultHandler.sendEmptyMessage(-1);
							return;
						}
						
						JSONObject jsonResponse = new JSONObject(responseBody);
						String recognizedText = ImageDocumentUtils.parseOcrResult(jsonResponse);
						JSONObject textJson;
						if (json.has("text")) {
							textJson = json.getJSONObject("text");
						} else {
							textJson = new JSONObject();
						}
						textJson.put(imageName, recognizedText);
						json.put("text", textJson);
						AppUtils.mergeEditedImages(json, imageListActivity.openListPath);
						
						Message message = new Message();
						message.obj = responseBody;
						resultHandler.sendMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
