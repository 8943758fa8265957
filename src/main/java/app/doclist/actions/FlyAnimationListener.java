package app.doclist.actions;

import android.view.View;
import android.view.animation.Animation;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

/**
 * Listener of the animation that flies a fresh capture onto the next button; when it ends, the
 * flying image's container is hidden again.
 */
public class FlyAnimationListener implements Animation.AnimationListener {
    public final CameraActivity activity;

    public FlyAnimationListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((View) activity.flyImage.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
