/*
 * Handler for the end of a background job on ImageListTwo. The loading indicator is hidden first;
 * then what -1 shows a failure toast, and any other value reloads the image list.
 */
package app.doclist.actions;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import com.yalantis.ucrop.R;

public class ImageListTwoHandler extends Handler {
    public final ImageListTwo activity;

    public ImageListTwoHandler(ImageListTwo activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only Resources.NotFoundException is caught, so other exceptions from hiddenLoading or
        // loadImageList reach the looper.
        try {
            activity.hiddenLoading();
            if(msg.what==-1){
                Toast.makeText(activity, R.string.image_item_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            activity.loadImageList();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
