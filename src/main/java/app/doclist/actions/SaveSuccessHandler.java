/*
 * Runs when a save completes: it hides the loading view, clears and reloads the activity's image
 * items, and shows a success toast. When the list was opened from the camera, it goes on to
 * ImagePintuActivity for type 3 documents and to ImageListOne otherwise, then closes the list.
 */
package app.doclist.actions;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;

import com.yalantis.ucrop.R;

import org.json.JSONException;

public class SaveSuccessHandler extends Handler {
	public final ImageListActivity activity;

	public SaveSuccessHandler(ImageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hiddenLoading();
		activity.imageItems.clear();
		ImageListActivity.reloadImages(activity);
		Toast.makeText(activity, R.string.toast_save_success, Toast.LENGTH_SHORT).show();
		if (activity.fromCamera) {
			// If "type" is missing or not an int, no screen opens and the list stays open.
			try {
				if (activity.docJson.getInt("type")==3) {
					activity.startActivity(new Intent(activity, ImagePintuActivity.class));
				} else {
					activity.startActivity(new Intent(activity, ImageListOne.class));
				}
				activity.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
