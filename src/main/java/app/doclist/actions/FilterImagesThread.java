/*
 * Decodes one image off the UI thread and applies the filter chosen by its filterId to build a
 * full-size preview. It then makes a small thumbnail for every filter and posts each one to the
 * handler. The activity's originalBitmap and currentBitmap fields are written directly from this
 * thread. Each thumbnail message carries a view id as what and the bitmap as obj. A final message
 * with what -1 marks the end, and ImageListActivityHandler uses it to start the next step.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

import com.auto.crop.SmartCropper;
import com.prilaria.cam.scanner.light.R;

public class FilterImagesThread extends Thread {
    public final ImageListActivity activity;
    public final ImageListActivity.ImageItem filterTask;
    public final Handler handler;

    public FilterImagesThread(ImageListActivity activity, ImageListActivity.ImageItem filterTask,
                              Handler handler) {
        this.activity = activity;
        this.filterTask = filterTask;
        this.handler = handler;
    }

    @Override
    public void run() {
        // 解码原始图片并应用当前滤镜
        activity.imageItems.size();
        // Decoding is bounded by getMaxDecodeWidth; currentBitmap starts as the unfiltered
        // original, so an id matching none of the branches below leaves the preview unfiltered.
        activity.originalBitmap = AppUtils.decodeSampledBitmap(filterTask.path,
                activity.getMaxDecodeWidth());
        activity.currentBitmap = activity.originalBitmap;

        // 检查原始图片是否加载成功
        if (activity.originalBitmap == null) {
            // If decoding fails the thread stops without posting anything, so neither thumbnails
            // nor the -1 end message arrive.
            return;
        }

        // Each id is tested on its own; the R.id.lg branch reads currentBitmap, which is still the
        // original here, so every branch starts from the same source.
        if (filterTask.filterId == R.id.lg) {
            activity.currentBitmap = SmartCropper.zengliang(activity.currentBitmap);
        }
        if (filterTask.filterId == R.id.lh) {
            activity.currentBitmap = SmartCropper.zengqiangV2(activity.originalBitmap);
        }

        if (filterTask.filterId == R.id.li) {
            activity.currentBitmap = SmartCropper.zengqiangV2Color(activity.originalBitmap);
        }

        if (filterTask.filterId == R.id.l8) {
            activity.currentBitmap = SmartCropper.huidu(activity.originalBitmap);
        }

        if (filterTask.filterId == R.id.l7) {
            activity.currentBitmap = SmartCropper.heibai(activity.originalBitmap);
        }

        if (filterTask.filterId == R.id.lb) {
            activity.currentBitmap = SmartCropper.shengmo(activity.originalBitmap);
        }

        // 生成各滤镜的缩略图
        Bitmap lowResImg = activity.originalBitmap;

        // 检查lowResImg是否为空
        if (lowResImg == null) {
            return;
        }

        // 缩略图最大宽度
        int maxSize = 300;

        // Thumbnails are capped at 300 pixels wide with the aspect ratio kept; e.g. a 1200x1600
        // image gives scale 0.25 and a 300x400 thumbnail. Narrower images are used unchanged.
        if (lowResImg.getWidth() > maxSize) {
            float scale = (float) maxSize / lowResImg.getWidth();
            int newWidth = (int) maxSize;
            int newHeight = (int) (lowResImg.getHeight() * scale);
            lowResImg = AppUtils.scaleBitmap(lowResImg, newWidth, newHeight);
        }

        // The unfiltered thumbnail goes out under R.id.la, then one filtered thumbnail per filter
        // under the same ids tested above, so the handler can match each bitmap to its view.
        Message msg0 = new Message();
        msg0.what = R.id.la;
        msg0.obj = lowResImg;
        handler.sendMessage(msg0);

        Bitmap filImg = SmartCropper.zengliang(lowResImg);
        Message msg1 = new Message();
        msg1.what = R.id.lg;
        msg1.obj = filImg;
        handler.sendMessage(msg1);

        Bitmap filterMocr = SmartCropper.zengqiangV2(lowResImg);
        Message msg9 = new Message();
        msg9.what = R.id.lh;
        msg9.obj = filterMocr;
        handler.sendMessage(msg9);

        Bitmap filterSuperColor = SmartCropper.zengqiangV2Color(lowResImg);
        Message msg9Color = new Message();
        msg9Color.what = R.id.li;
        msg9Color.obj = filterSuperColor;
        handler.sendMessage(msg9Color);

        Bitmap filterGray = SmartCropper.huidu(lowResImg);
        Message msg8 = new Message();
        msg8.what = R.id.l8;
        msg8.obj = filterGray;
        handler.sendMessage(msg8);

        Bitmap filterBw = SmartCropper.heibai(lowResImg);
        Message msg7 = new Message();
        msg7.what = R.id.l7;
        msg7.obj = filterBw;
        handler.sendMessage(msg7);


        Bitmap filterSharpen = SmartCropper.shengmo(lowResImg);
        Message msgSharpen = new Message();
        msgSharpen.what = R.id.lb;
        msgSharpen.obj = filterSharpen;
        handler.sendMessage(msgSharpen);


        //结束消息
        handler.sendEmptyMessage(-1);
    }
}
