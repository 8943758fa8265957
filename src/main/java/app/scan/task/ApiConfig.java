/*
 * Handler that hides the activity's loading indicator, then prints the PDF whose path arrives as
 * the message object.
 */
package app.scan.task;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

public class ApiConfig extends Handler {
   public final BaseActivity activity;

   public ApiConfig(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      this.activity.hiddenLoading();
      // A message whose obj is not a String throws ClassCastException here.
      String pdfPath = (String)message.obj;
      this.activity.printPdf(pdfPath);
   }
}
