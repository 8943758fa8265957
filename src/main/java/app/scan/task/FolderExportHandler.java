/*
 * Handler that, on any message, hides the loading indicator, asks the activity to collect files
 * under folderPath, and shares them together with the folder path; the message content is not
 * read.
 */
package app.scan.task;

import app.helper.AppUtils;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FolderExportHandler extends Handler {
   public final BaseActivity activity;
   public final String folderPath;

   public FolderExportHandler(BaseActivity activity, String folderPath) {
      this.activity = activity;
      this.folderPath = folderPath;
   }

   @Override
   public void handleMessage(Message message) {
      this.activity.hiddenLoading();
      BaseActivity activity = this.activity;
      List<String> files = new ArrayList<>();
      activity.collectNonPdfFiles(files, this.folderPath);
      // An empty result shows a toast instead of calling the share method with nothing to share.
      if (files.isEmpty()) {
         AppUtils.showToast(this.activity, "\u7a7a\u6587\u4ef6\u5939\uff0c\u5bfc\u51fa\u5931\u8d25");
      } else {
         this.activity.sharePdfFiles(files, this.folderPath);
      }
   }
}
