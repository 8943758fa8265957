/*
 * Runs one SmartCropper transform on the activity's originalBitmap off the UI thread and hands the
 * resulting bitmap back through the given Handler as Message.obj. The transform is picked from the
 * id of the view passed in. The caller builds the thread with the tapped view and a Handler bound
 * to the thread that should receive the result, then starts it.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import com.auto.crop.SmartCropper;
import com.prilaria.cam.scanner.light.R;

// Ghi chú: luồng áp dụng bộ lọc
public class FilterThread extends Thread {

    // Ghi chú: activity cha
    private final ImageListActivity activity;
    // Ghi chú: view bộ lọc
    private final View view;
    // Ghi chú: handler kết quả
    private final Handler handler;

    public FilterThread(
            ImageListActivity activity, View view, Handler handler) {
        this.activity = activity;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        // An id that matches none of the branches falls through to the untouched original bitmap,
        // so a message is sent on every path and the receiver never gets a null result from an
        // unknown id.
        if (view.getId() == R.id.lg) {
            msg.obj = SmartCropper.zengliang(activity.originalBitmap);
        } else if (view.getId() == R.id.lh) {
            msg.obj = SmartCropper.zengqiangV2(activity.originalBitmap);
        } else if (view.getId() == R.id.li) {
            msg.obj = SmartCropper.zengqiangV2Color(activity.originalBitmap);
        } else if (view.getId() == R.id.l8) {
            msg.obj = SmartCropper.huidu(activity.originalBitmap);
        } else if (view.getId() == R.id.l7) {
            msg.obj = SmartCropper.heibai(activity.originalBitmap);
        } else if (view.getId() == R.id.lb) {
            msg.obj = SmartCropper.shengmo(activity.originalBitmap);
        } else {
            msg.obj = activity.originalBitmap;
        }
        handler.sendMessage(msg);
    }

}
