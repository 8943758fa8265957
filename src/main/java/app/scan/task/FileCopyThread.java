/*
 * Background thread that copies the folder at sourcePath to targetPath with AppUtils.copyFolder,
 * then signals the handler with an empty message whose what is 0.
 */
package app.scan.task;

import app.helper.AppUtils;

import android.os.Handler;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

public class FileCopyThread extends Thread {
   public final String sourcePath;
   public final String targetPath;
   public final Handler handler;

   public FileCopyThread(BaseActivity activity, String sourcePath, String targetPath, Handler handler) {
      this.sourcePath = sourcePath;
      this.targetPath = targetPath;
      this.handler = handler;
   }

   @Override
   public void run() {
      AppUtils.copyFolder(this.sourcePath, this.targetPath);
      // Sent only after copyFolder returns, so the handler runs once copying ends.
      this.handler.sendEmptyMessage(0);
   }
}
