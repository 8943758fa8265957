/*
 * Background thread that decodes every image path to a bitmap, writes the bitmaps into one PDF at
 * the temp path for "scanner.pdf" with BitmapUtils.createPdfFromBitmaps, and sends that path as
 * the message object to the handler.
 */
package app.scan.task;

import app.scanner.util.BitmapUtils;
import app.helper.AppUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Size;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PdfExportThread extends Thread {
   public final BaseActivity activity;
   public final List imagePaths;
   public final Handler handler;

   public PdfExportThread(BaseActivity activity, List imagePaths, Handler handler) {
      this.activity = activity;
      this.imagePaths = imagePaths;
      this.handler = handler;
   }

   @Override
   public void run() {
      BaseActivity activity = this.activity;
      List imagePaths = this.imagePaths;
      // A null activity throws NullPointerException here, before any image is decoded.
      Objects.requireNonNull(activity);
      ArrayList<Bitmap> bitmaps = new ArrayList<>();

      for (String path : (List<String>) imagePaths) {
         bitmaps.add(BitmapFactory.decodeFile(path));
      }

      // Every export writes to this same temp name.
      String pdfPath = AppUtils.getTempPath("scanner.pdf");
      BitmapUtils.createPdfFromBitmaps(pdfPath, bitmaps, new Size(0, 0), null);
      Message message = new Message();
      message.obj = pdfPath;
      this.handler.sendMessage(message);
   }
}
