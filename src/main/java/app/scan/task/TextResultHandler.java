/*
 * Handler that hides the loading indicator, then shares the message's String object as text under
 * fileName, or shows the net_error toast when that text is null or empty.
 */
package app.scan.task;

import app.helper.AppUtils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;

import com.yalantis.ucrop.R;

public class TextResultHandler extends Handler {
   public final BaseActivity activity;
   public final String fileName;

   public TextResultHandler(BaseActivity activity, String fileName) {
      this.activity = activity;
      this.fileName = fileName;
   }

   @Override
   public void handleMessage(Message message) {
      this.activity.hiddenLoading();
      String text = (String)message.obj;
      // sendEmptyMessage leaves obj null, so an empty message also takes the error branch.
      if (TextUtils.isEmpty(text)) {
         AppUtils.showToastRes(this.activity.mActivity, R.string.net_error);
      } else {
         this.activity.shareTextContent(this.fileName, text);
      }
   }
}
