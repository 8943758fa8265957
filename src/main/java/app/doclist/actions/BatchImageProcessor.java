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

    /**
     * Runs off the UI thread. The handler gets message 0 only after every image has been handled.
     */
    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        List<BatchImageBean> list = this.batchEditActivity.adapter.images;
        for (int i = 0; i < list.size(); i++) {
            BatchImageBean batchImageBean = list.get(i);
            Bitmap decodeFile = BitmapFactory.decodeFile(batchImageBean.path);
            // Images with rotate 0 and filterMode 0 are left as they are on disk.
            if (batchImageBean.rotate != 0 || batchImageBean.filterMode != 0) {
                if (batchImageBean.rotate != 0) {
                    decodeFile = ImageDocumentUtils.rotateBitmap(decodeFile, batchImageBean.rotate, false);
                }
                // A failed decode or rotation skips this image; the rest of the batch is still
                // handled.
                if (decodeFile == null) {
                    continue;
                }
                // Any filterMode other than 1 to 6 saves the bitmap with only its rotation
                // applied.
                switch (batchImageBean.filterMode) {
                    case 1:
                        decodeFile = SmartCropper.zengqiangV2(decodeFile);
                        break;
                    case 2:
                        decodeFile = SmartCropper.heibai(decodeFile);
                        break;
                    case 3:
                        decodeFile = SmartCropper.zengqiangV2Color(decodeFile);
                        break;
                    case 4:
                        decodeFile = SmartCropper.shengmo(decodeFile);
                        break;
                    case 5:
                        decodeFile = SmartCropper.zengliang(decodeFile);
                        break;
                    case 6:
                        decodeFile = SmartCropper.huidu(decodeFile);
                        break;
                }
                String str = batchImageBean.path;
                // Example: "a.jpg_editb" is deleted and saved as "a.jpg_edit". "a.jpg" becomes
                // "a.jpg_edit". "a.jpg_edit" is overwritten in place.
                if (str.endsWith("_editb")) {
                    // 删除"_editb"文件，改为保存到对应的"_edit"文件
                    String stripped = str.substring(0, str.lastIndexOf("_"));
                    try {
                        new File(str).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    str = TextBuilders.concatTwo(stripped, "_edit");
                } else if (!str.endsWith("_edit")) {
                    str = TextBuilders.concatTwo(str, "_edit");
                }
                AppUtils.saveBitmapAsJpeg(decodeFile, str);
            }
        }
        this.handler.sendEmptyMessage(0);
    }
}
