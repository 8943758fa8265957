/*
 * Worker thread that re-renders each batch image that has a rotation or a filter, then writes the
 * result as a JPEG next to its source. It reads the activity adapter's image list from this
 * thread, so that list should not change while the thread runs. Images with neither rotation nor
 * filter are left as they are. Once the loop ends, message 0 goes to the given handler, which acts
 * on its own thread.
 */
package app.doclist.actions;

import app.util.text.TextBuilders;
import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.BatchImageBean;

import com.auto.crop.SmartCropper;

import java.io.File;
import java.util.List;

/**
 * 批量编辑页保存图片的工作线程，对有旋转或滤镜的图片进行处理并保存，完毕后发送消息通知
 */
public class BatchImageProcessor extends Thread {

    public final BatchEditActivity batchEditActivity;
    public final Handler handler;

    public BatchImageProcessor(BatchEditActivity batchEditActivity, Handler handler) {
        this.batchEditActivity = batchEditActivity;
        this.handler = handler;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        List<BatchImageBean> images = this.batchEditActivity.adapter.images;
        for (int i = 0; i < images.size(); i++) {
            BatchImageBean image = images.get(i);
            // The file is decoded even when the image needs no change, but the bitmap is only used
            // inside the branch below.
            Bitmap bitmap = BitmapFactory.decodeFile(image.path);
            if (image.rotate != 0 || image.filterMode != 0) {
                if (image.rotate != 0) {
                    bitmap = ImageDocumentUtils.rotateBitmap(bitmap, image.rotate, false);
                }
                // A failed decode or rotation skips this image; the rest of the batch is still
                // handled.
                if (bitmap == null) {
                    continue;
                }
                // Filter modes 1 to 6 each select one SmartCropper filter. Any other value,
                // including 0 when only a rotation was asked for, saves the rotated bitmap
                // unchanged.
                switch (image.filterMode) {
                    case 1:
                        bitmap = SmartCropper.zengqiangV2(bitmap);
                        break;
                    case 2:
                        bitmap = SmartCropper.heibai(bitmap);
                        break;
                    case 3:
                        bitmap = SmartCropper.zengqiangV2Color(bitmap);
                        break;
                    case 4:
                        bitmap = SmartCropper.shengmo(bitmap);
                        break;
                    case 5:
                        bitmap = SmartCropper.zengliang(bitmap);
                        break;
                    case 6:
                        bitmap = SmartCropper.huidu(bitmap);
                        break;
                }
                // The output path follows three rules: a name ending in "_editb" is deleted and
                // replaced by its "_edit" twin, a name already ending in "_edit" is overwritten,
                // and any other name gets "_edit" appended. For example, "a.jpg" becomes
                // "a.jpg_edit", and "a.jpg_editb" is cut at its last underscore to "a.jpg" and
                // becomes "a.jpg_edit".
                String path = image.path;
                if (path.endsWith("_editb")) {
                    // 删除"_editb"文件，改为保存到对应的"_edit"文件
                    String stripped = path.substring(0, path.lastIndexOf("_"));
                    try {
                        // The source file is deleted before the new file is written. The pixels
                        // are already held in the decoded bitmap.
                        new File(path).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    path = TextBuilders.concatTwo(stripped, "_edit");
                } else if (!path.endsWith("_edit")) {
                    path = TextBuilders.concatTwo(path, "_edit");
                }
                AppUtils.saveBitmapAsJpeg(bitmap, path);
            }
        }
        // The message carries no data, and it is sent once, after every image has been visited.
        this.handler.sendEmptyMessage(0);
    }
}
