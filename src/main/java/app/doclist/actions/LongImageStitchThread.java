/*
 * Background thread that stacks the images listed in the activity's imagePaths3 vertically into
 * one JPEG. Each bitmap is scaled to the narrowest source width, capped at 3000 px, so heights
 * stay proportional. Non-VIP users also get a watermark asset appended as the last strip, scaled
 * to the same width. On success the handler gets a message whose obj is the saved path, the title
 * text plus .jpg in the temp directory. Any Throwable, including running out of memory, sends
 * what=1 instead.
 */
package app.doclist.actions;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;
import app.common.log.Logger;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity2;

import com.obmeren.publicklib.model.UserResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LongImageStitchThread extends Thread {
	
	public final ImageLongActivity2 activity;
	public final Handler handler;
	
	public LongImageStitchThread(ImageLongActivity2 activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			List<Bitmap> bitmaps = new ArrayList<>();
			// Starting at 3000 keeps the output at most 3000 px wide, even when every image is
			// wider.
			int minWidth = 3000;
			
			for (int i = 0; i < activity.imagePaths3.size(); i++) {
				String imagePath = activity.imagePaths3.get(i);
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				minWidth = Math.min(minWidth, bitmap.getWidth());
				bitmaps.add(bitmap);
			}
			
			// Non-VIP users get a watermark image appended at the bottom
			if (!UserResultData.isVip()) {
				AssetManager assets = activity.getAssets();
				InputStream stream = assets.open("pdf_mark2.png");
				Bitmap markBitmap = BitmapFactory.decodeStream(stream);
				bitmaps.add(markBitmap);
			}
			
			int totalHeight = 0;
			for (Bitmap bitmap : bitmaps) {
				// Example: with minWidth 1000, a 2000x3000 image gets scale 0.5 and adds 1500 px
				// of height. The draw loop recomputes the same truncated value, so the offsets
				// fill the canvas exactly.
				float scale = (float) minWidth / bitmap.getWidth();
				totalHeight += (int) (bitmap.getHeight() * scale);
			}
			
			Bitmap stitchedBitmap = Bitmap.createBitmap(minWidth, totalHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(stitchedBitmap);
			Paint paint = new Paint();
			int yOffset = 0;
			
			for (Bitmap bitmap : bitmaps) {
				float scale = (float) minWidth / bitmap.getWidth();
				int scaledHeight = (int) (bitmap.getHeight() * scale);
				Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Rect dstRect = new Rect(0, yOffset, minWidth, yOffset + scaledHeight);
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
				yOffset += scaledHeight;
			}
			
			String stitchedPath = AppUtils.getTempPath(activity.titleView.getText() + ".jpg");
			AppUtils.saveBitmapAsJpeg(stitchedBitmap, stitchedPath);
			
			Message message = new Message();
			message.obj = stitchedPath;
			handler.sendMessage(message);
		} catch (Throwable e) {
			Logger.logError(e, "");
			handler.sendEmptyMessage(1);
		}
	}
}
