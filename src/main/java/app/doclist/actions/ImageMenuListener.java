/*
 * Dispatches the image pager's popup menu by selected position. Position 0 retakes the current
 * image with the camera, 1 asks for confirmation before removal, 2 opens the edited images, 3
 * saves the current page to the gallery, and any other position opens the reorder screen. The save
 * branch reads the image name from the adapter's list JSON at the pager's current index and
 * resolves it under the temp or regular image directory.
 */
package app.doclist.actions;

import android.content.Intent;
import android.graphics.Bitmap;

import app.dialog.PopupListDialog;
import app.scan.settings.ScanResolution;
import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageOrderActivity;

import com.obmeren.publicklib.dialog.DialogCheck;
import com.yalantis.ucrop.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageMenuListener implements PopupListDialog.ItemSelectListener {
	
	public final ImageListTwo activity;
	
	public ImageMenuListener(ImageListTwo activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(int pos) {
		if (pos == 0) {
			activity.startRetakeCamera();
		} else if (pos == 1) {
			// Nothing is removed here; removal runs in RemoveImagesCallback only after the user
			// confirms.
			DialogCheck check = new DialogCheck(activity);
			check.setTitleText(activity.getString(R.string.pop_doc_remove_title));
			check.setMessageText(activity.getString(R.string.pop_doc_remove_content));
			check.listener = new RemoveImagesCallback(activity);
			check.show();
		} else if (pos == 2) {
			activity.openEditedImages();
		} else if (pos == 3) {
			JSONObject json = activity.imageAdapter.listJson;
			int currentItem = activity.viewPager.getCurrentItem();
			try {
				JSONArray images = json.getJSONArray("img");
				String imageName = images.getString(currentItem);
				String imagePath;
				// Lists opened from the camera directory keep their images under the temp image
				// path, and every other list uses the regular image path.
				if (activity.openListPath.equals(activity.cameraDirPath)) {
					imagePath = AppUtils.getTempImagePath(imageName);
				} else {
					imagePath = AppUtils.getImagePath(imageName);
				}
				// A sibling file with an _edit suffix holds the edited version, and when it exists
				// it is saved instead of the unedited file.
				File editedFile = new File(imagePath + "_edit");
				if (editedFile.exists()) {
					imagePath = imagePath + "_edit";
				}
				int thumbWidth = ScanResolution.thumbWidth;
				Bitmap imageBitmap = AppUtils.decodeSampledBitmap(imagePath, 2448);
				AppUtils.saveBitmapToGallery(activity, imageBitmap);
				AppUtils.showToastRes(activity, R.string.alert_succ);
				if (imageBitmap != null) {
					imageBitmap.recycle();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			activity.startActivity(new Intent(activity, ImageOrderActivity.class));
		}
	}
}
