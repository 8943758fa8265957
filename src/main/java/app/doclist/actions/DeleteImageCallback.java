/*
 * Confirm listener for deleting the pager's current page of an ImageListActivity document. It
 * rebuilds the "img" array without that index, merges the JSON back into docPath and reloads the
 * pages with ImageListLoader. A document with one page or none is handled as a whole instead.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import app.helper.AppUtils;

import com.obmeren.publicklib.dialog.DialogCheck;

import org.json.JSONArray;
import org.json.JSONException;

public class DeleteImageCallback implements DialogCheck.DialogCheckListener {
	public final ImageListActivity activity;

	public DeleteImageCallback(ImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDone() {
		try {
			JSONArray imgList = activity.docJson.getJSONArray("img");
			// With one page or none, the document file is copied to a unique name, the original is
			// deleted and the screen closes.
			if (imgList.length()<=1) {
				String path = activity.docPath;
				String newPath = AppUtils.buildUniqueName(path);
				AppUtils.copyFile(path, newPath);
				AppUtils.deleteFile(path);
				activity.finish();
				return;
			}
			JSONArray newImgList = new JSONArray();
			for (int i=0;i<imgList.length();i++) {
				String item = imgList.getString(i);
				// For example, with three pages and the pager on index 1, entries 0 and 2 are
				// kept.
				if (i!=activity.pager.getCurrentItem()) {
					newImgList.put(item);
				}
			}
			activity.docJson.put("img", newImgList);
			AppUtils.mergeEditedImages(activity.docJson, activity.docPath);
			// The old items are cleared first so that the loader fills the list from the new JSON
			// only.
			activity.imageItems.clear();
			new ImageListLoader(activity).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancle() {}
}
