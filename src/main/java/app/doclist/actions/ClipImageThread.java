/*
 * Writes the clip results for every ClipItem of an ImageClipMoreActivity on a background thread,
 * then sends an empty message 0 to the given Handler. For a page whose ScannerImageLayout is still
 * in the pager, it uses that layout's bitmap and crop. Otherwise it decodes the file and applies
 * rotation, mirroring and corner cropping itself.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;

import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.common.log.Logger;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipMoreActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

import com.auto.crop.SmartCropper;

public class ClipImageThread extends Thread {
	public final ImageClipMoreActivity activity;
	public final Handler handler;

	public ClipImageThread(ImageClipMoreActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		for (int i=0;i<activity.clipItems.size();i++) {
			ImageClipMoreActivity.ClipItem item = activity.clipItems.get(i);
			ScannerImageLayout layout = (ScannerImageLayout) activity.viewPager
					.findViewWithTag(activity.getPageTag(i));
			Bitmap bitmap = null;
			// A new edited file is written only when the page was rotated, its corners were
			// edited, or mirroring is on. When there is rotation or mirroring, the transformed
			// full image also overwrites the original at item.path.
			if (item.rotation != 0 || (item.points != null && item.pointsEdited) || activity.mirrored) {
				if (layout != null) {
					// The layout shows the image already rotated by LayoutImageLoader, so that
					// bitmap replaces the original file before the crop is taken.
					if (item.rotation != 0 || activity.mirrored) {
						AppUtils.saveBitmapAsJpeg(layout.getBitmap(), item.path);
					}
					bitmap = layout.cropToScanRect();
				} else {
					// The pager holds no view for this page, so the image is read from disk and
					// transformed here.
					bitmap = BitmapFactory.decodeFile(item.path);
					if (item.rotation != 0 || activity.mirrored) {
						bitmap = ImageDocumentUtils.rotateBitmap(bitmap, item.rotation, activity.mirrored);
						AppUtils.saveBitmapAsJpeg(bitmap, item.path);
					}
					if (item.points!=null) {
						// the cropper takes the stored corners in the order 0, 1, 3, 2
						Point[] tmps = new Point[4];
						// item.points is read as four x,y pairs in one flat array, with each value
						// truncated to int.
						tmps[0] = new Point((int) item.points[0], (int) item.points[1]);
						tmps[1] = new Point((int) item.points[2], (int) item.points[3]);
						tmps[2] = new Point((int) item.points[6], (int) item.points[7]);
						tmps[3] = new Point((int) item.points[4], (int) item.points[5]);
						bitmap = SmartCropper.crop(bitmap,tmps);
						Logger.log("points:"+tmps);
					}
				}
				// The cropped result goes to item.path plus editSuffix, next to the original.
				AppUtils.saveBitmapAsJpeg(bitmap, item.path + activity.editSuffix);
			} else if (item.pointsEdited) {
				AppUtils.deleteFile(item.path + activity.editSuffix);
			}
		}
		// This is sent once after all items, even if no file was written.
		handler.sendEmptyMessage(0);
	}
}
