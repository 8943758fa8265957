/*
 * TimerTask that hides the main activity's screenshot tip layout when its timer fires.
 */
package app.scan.task;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import java.util.TimerTask;

public class HideViewTimerTask extends TimerTask {
   public final MainActivity activity;

   public HideViewTimerTask(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // Timer tasks run on the timer's own thread, so the view change is posted to the UI thread.
      this.activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            activity.screenshotTipLayout.setVisibility(View.GONE);
         }
      });
   }
}
