/*
 * Runnable that shows a guide overlay on the main activity's toolbar unless the "_guide_camera_"
 * preference is already true. The guide is built with a GuideBuilder, shown, and installed as the
 * activity's backPressHandler. Its dismiss listener stores the preference and clears that handler,
 * so later runs skip the guide.
 */
package app.scan.task;

import app.guide.view.GuideController;
import app.helper.AppUtils;

import android.widget.LinearLayout;

import renriren.guide.ClickCameraComponent;

import talvaria.imagetotext.pdfscanner.camera.scanner.MainActivity;

import com.binioter.guideview.GuideBuilder;

public class CameraGuideTask implements Runnable {
   public final MainActivity activity;

   public CameraGuideTask(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // Shows the camera guide only while it has not been marked as seen
      if (!AppUtils.getPrefBoolean(this.activity, "_guide_camera_")) {
         ClickCameraComponent component = new ClickCameraComponent();
         MainActivity activity = this.activity;
         LinearLayout toolbar = activity.v1Toolbar;
         GuideBuilder builder = new GuideBuilder();
         builder.setTargetView(toolbar);
         builder.OooO0OO(150);
         builder.OooO0o(100);
         builder.OooO0o0(android.R.anim.fade_out);
         builder.OooO0Oo(true);
         builder.OooO0oO(0);
         builder.addComponent(component);
         GuideController guide = builder.createGuide();
         guide.show(activity);
         // This assignment must come before the listener is set, because the next statement
         // reaches the guide through this field.
         activity.backPressHandler = guide;
         this.activity.backPressHandler.guideListener = new GuideBuilder.OooO0O0_2() {
            @Override
            public void onDismiss() {
               // Seen once: the guide is marked as seen, and Back returns to its usual handling.
               AppUtils.putPrefBoolean(activity, "_guide_camera_", true);
               activity.backPressHandler = null;
            }
         };
      }
   }
}
