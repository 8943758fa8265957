/*
 * Saves ImageListActivity's filter and color adjustments on a background thread. Each ImageItem
 * with a filter other than R.id.la, or a nonzero brightness, contrast or saturation, is decoded,
 * passed through the matching SmartCropper call and then the color adjustment, and written to an
 * "_edit" file. For documents in the camera directory, each page and its edit are then copied from
 * the temp path to the image path. Finally the JSON is merged into the document and the handler
 * receives message 0.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.scan.settings.ScanResolution;
import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import com.auto.crop.SmartCropper;
import com.prilaria.cam.scanner.light.R;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterSaveThread extends Thread {
	public final ImageListActivity activity;
	public final String path;
	public final Handler handler;

	public FilterSaveThread(ImageListActivity activity, String path, Handler handler) {
		this.activity = activity;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public void run() {
		for (int i = 0; i<activity.imageItems.size(); i++) {
			ImageListActivity.ImageItem item = activity.imageItems.get(i);
			// Items left at R.id.la with all three adjustments at zero keep their files untouched.
			if (item.filterId!=R.id.la || item.brightness!=0 || item.contrast!=0f || item.saturation!=0f) {
				Bitmap bitmap = BitmapFactory.decodeFile(item.path);
				if (item.filterId==R.id.lg) {
					bitmap = SmartCropper.zengliang(bitmap);
				}
				if (item.filterId==R.id.lh) {
					bitmap = SmartCropper.zengqiangV2(bitmap);
				}
				if (item.filterId==R.id.li) {
					bitmap = SmartCropper.zengqiangV2Color(bitmap);
				}
				if (item.filterId==R.id.l8) {
					bitmap = SmartCropper.huidu(bitmap);
				}
				if (item.filterId==R.id.l7) {
					bitmap = SmartCropper.heibai(bitmap);
				}
				if (item.brightness!=0 || item.contrast!=0f || item.saturation!=0f) {
					// Contrast is stored as an offset from 1, so 0 passes a factor of 1 and 0.2
					// passes 1.2.
					bitmap = SmartCropper.tiaoseban(bitmap, 1+item.contrast, item.brightness, item.saturation);
				}
				String editPath = item.path;
				// The path is checked for a trailing "_edit" so it is not added twice: "a.jpg"
				// becomes "a.jpg_edit", while "a.jpg_edit" stays as it is. The path must be at
				// least five characters long for this check.
				int suffixStart = editPath.length() - 5;
				String lastStr = editPath.substring(suffixStart, editPath.length());
				if (!lastStr.equals("_edit")) {
					editPath += "_edit";
				}
				// Alpha is cleared because the image is saved as JPEG.
				bitmap.setHasAlpha(false);
				AppUtils.saveBitmapAsJpegQuality(bitmap, editPath, ScanResolution.thumbHeight);
			}
		}
		// Camera-directory documents have every page, and its "_edit" variant, copied from the
		// temp location to the image location.
		if (activity.docPath.equals(activity.cameraDirPath)) {
			try {
				JSONArray jsonArray = activity.docJson.getJSONArray("img");
				for (int i=0;i<jsonArray.length();i++) {
					String img = jsonArray.getString(i);
					AppUtils.copyFile(AppUtils.getTempImagePath(img), AppUtils.getImagePath(img));
					AppUtils.copyFile(AppUtils.getTempImagePath(img+"_edit"), AppUtils.getImagePath(img+"_edit"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		AppUtils.getDataPath(path);
		String currentPath = activity.docPath;
		// Writes docJson back to the document at its current path.
		AppUtils.mergeEditedImages(activity.docJson, currentPath);
		if (!activity.docPath.equals(currentPath)) {
			AppUtils.deleteFile(activity.docPath);
		}
		activity.docPath = currentPath;
		handler.sendEmptyMessage(0);
	}
}
