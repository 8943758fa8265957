/*
 * Copies each listed image into the device gallery on a background thread. It then switches to the
 * UI thread to hide the loading indicator, show a success toast and leave selection mode. Each
 * entry of paths is an image name and is cast to String.
 */
package app.doclist.actions;

import android.widget.Toast;

import app.helper.AppUtils;
import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;

import com.yalantis.ucrop.R;

import java.io.File;
import java.util.List;

public class SaveImagesThread extends Thread {
    public final ImageListOne activity;
    public final List paths;

    public SaveImagesThread(ImageListOne activity, List paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void run() {
        super.run();
        for (Object f : paths) {
            String path = (String) f;
            // Names resolve under the temp image path when the open list is the camera directory,
            // and under the regular image path otherwise.
            if (activity.listPath.equals(activity.cameraFileDir)) {
                //相机原始文件
                path = AppUtils.getTempImagePath(path);
            } else {
                path = AppUtils.getImagePath(path);
            }
            // When an "_edit" file exists, it is exported in place of the original.
            if (new File(TextBuilders.concatTwo(path, "_edit")).exists()) {
                //编辑图片
                path = TextBuilders.concatTwo(path, "_edit");
            }
            AppUtils.insertImageToGallery(activity, path);
        }
        // These view updates run on the UI thread, and only after every path has been handed to
        // insertImageToGallery.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hiddenLoading();
                Toast.makeText(activity, R.string.save_success, Toast.LENGTH_SHORT).show();

                activity.exitSelectionMode();
            }
        });
    }
}
