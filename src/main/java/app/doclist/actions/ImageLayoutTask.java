/*
 * Builds a long vertical strip of a document's pages inside activity.container. run reads the
 * document JSON at openListPath and stores it in activity.jsonInfo. For each image id it loads a
 * bitmap, scales it to the container's width and adds an ImageView in order. Because it adds
 * views, it must run on the UI thread.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageLongActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helper.AppUtils;

public class ImageLayoutTask implements Runnable {
    public final ImageLongActivity activity;

    public ImageLayoutTask(ImageLongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String jsonContent = AppUtils.readFileText(activity.openListPath);
        String imgRoot = AppUtils.getImagePath("");
        // The camera working directory keeps its images under the temp image path rather than the
        // normal one.
        if (activity.openListPath.equals(activity.cameraFileDir)) {
            imgRoot = AppUtils.getTempImagePath("");
        }

        try {
            activity.jsonInfo = new JSONObject(jsonContent);
            JSONArray jsonArray = activity.jsonInfo.getJSONArray("img");

            for (int i = 0; i < jsonArray.length(); i++) {
                String imgPath = imgRoot + "/" + jsonArray.getString(i);

                // prefer the edited version of the image if it exists
                String tmp = imgPath + "_edit";
                File file = new File(tmp);
                if (file.exists()) {
                    imgPath = tmp;
                }

                Bitmap bitmap = AppUtils.loadScaledBitmap(imgPath);
                int img_width = bitmap.getWidth();
                int img_height = bitmap.getHeight();
                int view_width = activity.container.getWidth();
                // scale the image to fill the container width
                float scale = view_width / (float) img_width;
                img_width = (int) (img_width * scale);
                img_height = (int) (img_height * scale);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(img_width, img_height);
                ImageView view = new ImageView(activity);
                view.setLayoutParams(layoutParams);
                view.setImageBitmap(bitmap);
                activity.container.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
