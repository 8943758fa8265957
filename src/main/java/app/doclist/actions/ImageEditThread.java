/*
 * Rotates the pager's current page by 90 degrees on a background thread. The file is taken from
 * the temp location when the document is the camera directory, and from the image location
 * otherwise. The rotated image overwrites that file, and an existing "_edit" copy is rotated the
 * same way so the two stay aligned. The handler receives message 0 only on success.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageEditThread extends Thread {
	public final ImageListActivity activity;
	public final Handler handler;

	public ImageEditThread(ImageListActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			JSONArray imgList = activity.docJson.getJSONArray("img");
			int index = activity.pager.getCurrentItem();
			String path = null;
			if (activity.docPath.equals(activity.cameraDirPath)) {
				path = AppUtils.getTempImagePath(imgList.getString(index));
			} else {
				path = AppUtils.getImagePath(imgList.getString(index));
			}
			Bitmap src = BitmapFactory.decodeFile(path);
			Bitmap bitmap = ImageDocumentUtils.rotateBitmap(src, 90, false);
			AppUtils.saveBitmapAsJpeg(bitmap, path);
			String editPath = path + "_edit";
			// The edit copy is rotated only if it exists, so pages without edits produce no new
			// file.
			if (new File(editPath).exists()) {
				src = BitmapFactory.decodeFile(editPath);
				bitmap = ImageDocumentUtils.rotateBitmap(src, 90, false);
				AppUtils.saveBitmapAsJpeg(bitmap, editPath);
			}
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
