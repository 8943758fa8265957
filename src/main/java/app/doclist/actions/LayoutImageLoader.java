/*
 * Loads one ClipItem's image from disk into a ScannerImageLayout, first applying the item's
 * rotation and the activity's mirror flag.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.scanner.util.ImageDocumentUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

public class LayoutImageLoader implements Runnable {
	public final ImageClipMoreActivity.ClipPagerAdapter task;
	public final ImageClipMoreActivity.ClipItem item;
	public final ScannerImageLayout layout;

	public LayoutImageLoader(ImageClipMoreActivity.ClipPagerAdapter task, ImageClipMoreActivity.ClipItem item, ScannerImageLayout layout) {
		this.task = task;
		this.item = item;
		this.layout = layout;
	}

	@Override
	public void run() {
		Bitmap src = BitmapFactory.decodeFile(item.path);
		// Mirroring is applied only together with a nonzero rotation; with rotation 0 the image is
		// shown as decoded.
		if (item.rotation!=0) {
			src = ImageDocumentUtils.rotateBitmap(src, item.rotation, task.activity.mirrored);
		}
		// Without stored corners the layout is flagged for a pending layout update; with them, the
		// corners are handed over as pendingPoints. Either way this happens before setImage.
		if (item.points==null) {
			layout.pendingLayoutUpdate = true;
			layout.setImage(src);
		} else {
			layout.pendingPoints = item.points;
			layout.setImage(src);
		}
	}
}
