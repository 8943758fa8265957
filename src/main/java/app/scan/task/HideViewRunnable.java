/*
 * Runnable that hides the main activity's screenshot tip layout with GONE; because it changes a
 * view, it must run on the UI thread.
 */
package app.scan.task;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

public class HideViewRunnable implements Runnable {
   public final MainActivity activity;

   public HideViewRunnable(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.screenshotTipLayout.setVisibility(View.GONE);
   }
}
