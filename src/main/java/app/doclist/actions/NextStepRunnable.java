/*
 * Chooses what follows on an ImageListActivity based on the document JSON's "type" and whether the
 * document is still the camera directory.
 */
package app.doclist.actions;

import android.content.Intent;
import android.widget.Button;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePintuActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageToTextActivity;

import com.yalantis.ucrop.R;

import org.json.JSONArray;

public class NextStepRunnable implements Runnable {
	public final ImageListActivity activity;
	public final JSONArray array;

	public NextStepRunnable(ImageListActivity activity, JSONArray array) {
		this.activity = activity;
		this.array = array;
	}

	@Override
	public void run() {
		// Any failure, including a missing "type" key, is swallowed, and nothing is opened.
		try {
			// A type 3 document opened from the camera relabels the f1 button with the str_next
			// string.
			if (activity.docJson.getInt("type")==3 && activity.fromCamera) {
				((Button)activity.findViewById(com.prilaria.cam.scanner.light.R.id.f1)).setText(R.string.str_next);
			}
			// Only camera-directory documents move on. Type 1 opens ImageToTextActivity when the
			// array holds more than one entry, and ImageClipBlackActivity for one entry or none.
			// Other types open ImagePintuActivity only when both format_width and format_length
			// are present.
			if (activity.docPath.equals(activity.cameraDirPath)) {
				if (activity.docJson.getInt("type")==1) {
					activity.startActivity(new Intent(activity,
							array.length()>1 ? ImageToTextActivity.class : ImageClipBlackActivity.class));
				} else if (activity.docJson.has("format_width") && activity.docJson.has("format_length")) {
					activity.startActivity(new Intent(activity, ImagePintuActivity.class));
				}
			}
		} catch (Throwable ignored) {}
	}
}
