/*
 * Runs once clipping completes: it clears the activity's saving flag, hides the loading view,
 * returns RESULT_OK, finishes the activity and posts a TextConfig event carrying "0" on the
 * default EventBus.
 */
package app.doclist.actions;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.data.TextConfig;
import org.greenrobot.eventbus.EventBus;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipMoreActivity;

public class ClipFinishHandler extends Handler {
	public final ImageClipMoreActivity activity;

	public ClipFinishHandler(ImageClipMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.saving=false;
		activity.hiddenLoading();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		EventBus.getDefault().post(new TextConfig("0"));
	}
}
