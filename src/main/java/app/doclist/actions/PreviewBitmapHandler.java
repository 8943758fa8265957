/*
 * Receives a preview Bitmap in msg.obj, hides the loading view, stores the bitmap as the
 * activity's currentBitmap and shows it in the PhotoView.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

public class PreviewBitmapHandler extends Handler {
	public final ImageListActivity activity;
	public final PhotoView view;

	public PreviewBitmapHandler(ImageListActivity activity, PhotoView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hiddenLoading();
		Bitmap bitmap = (Bitmap) msg.obj;
		activity.currentBitmap = bitmap;
		view.setImageBitmap(bitmap);
		// currentBitmap is already updated when applyToAllImages is called.
		if (activity.applyToAll) {
			activity.applyToAllImages();
		}
	}
}
