/*
 * Handler that, on any message, hides the image list activity's loading indicator and then reloads
 * its images, ignoring the message's contents.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

public class HideLoadingHandler extends Handler {
	
	public final ImageListActivity activity;
	
	public HideLoadingHandler(ImageListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.hiddenLoading();
		ImageListActivity.reloadImages(activity);
	}
}
