package app.doclist.actions;

import android.view.View;
import android.view.animation.Animation;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

/**
 * 拍照界面工具面板隐藏动画的监听器，动画结束时，隐藏工具面板的父布局
 */
public class HideAnimationListener implements Animation.AnimationListener {

    public final CameraActivity cameraActivity;

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    public HideAnimationListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }

    /**
     * The parent is hidden, not typeLayout itself. This waits until the animation ends so it
     * can finish playing. GONE also frees the panel's layout space.
     */
    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        ((View) this.cameraActivity.typeLayout.getParent()).setVisibility(View.GONE);
    }
}
