/*
 * Stitches a document's page images into one tall JPEG off the UI thread. It reads page file names
 * from the activity's jsonInfo "img" array and decodes each page, preferring its "_edit" copy.
 * Every page is scaled to the narrowest page width and drawn top to bottom. The result is saved in
 * the temp folder, and its path is posted to the handler as the message obj.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.helper.AppUtils;

public class LongImageMergeThread extends Thread {

    private final ImageLongActivity activity;
    private final Handler handler;

    public LongImageMergeThread(ImageLongActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String dir = AppUtils.getImagePath("");
            // Documents opened from the camera folder read their pages from the temporary image
            // folder instead of the regular image folder.
            if (activity.openListPath.equals(activity.cameraFileDir)) {
                dir = AppUtils.getTempImagePath("");
            }

            JSONArray imgs = activity.jsonInfo.getJSONArray("img");
            // Starts far above any real width so the first decoded page sets it; after the loop it
            // holds the smallest width, e.g. pages 1200 and 800 wide give 800.
            int width = 99999;
            List<Bitmap> bitmapList = new ArrayList<>();
            for (int i = 0; i < imgs.length(); i++) {
                String path = dir + "/" + imgs.getString(i);
                // An edited copy sits beside the original with an "_edit" suffix and is used when
                // it exists.
                String result = path + "_edit";
                File file = new File(result);
                if (file.exists()) {
                    path = result;
                }
                Bitmap bm = BitmapFactory.decodeFile(path);
                width = Math.min(width, bm.getWidth());
                bitmapList.add(bm);
            }

            int height = 0;

            for (Bitmap bm : bitmapList) {
                // Each page keeps its aspect ratio at the shared width: a 1200x1600 page at width
                // 800 scales by 0.667 to 1066 rows, since the cast truncates.
                float scale = (float) width / bm.getWidth();
                height = height + (int) (bm.getHeight() * scale);
            }

            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();

            int place = 0;
            for (Bitmap bitmap : bitmapList) {
                float scale = (float) width / bitmap.getWidth();
                // Uses the same formula as the height pass, so the blocks add up exactly to the
                // canvas height.
                int blockHeight = (int) (bitmap.getHeight() * scale);
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, place, width, place + blockHeight), paint);
                place = place + blockHeight;
            }

            String path = AppUtils.getTempPath(AppUtils.getFileName(activity.openListPath) + ".jpg");
            AppUtils.saveBitmapAsJpeg(result, path);

            // Only obj is set; what is left at 0.
            Message message = new Message();
            message.obj = path;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
