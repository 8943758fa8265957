/*
 * On each animation frame, copies the animator's scale, tranX and tranY values into the
 * ZoomRecyclerView's fields and then invalidates the view.
 */
package app.view;

import android.animation.ValueAnimator;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ZoomRecyclerView;

// AnimatorUpdateListener subclass used by ZoomRecyclerView
// to update the scale and translate during zoom animation.
public class ZoomAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ZoomRecyclerView recyclerView;

    public ZoomAnimatorUpdater(ZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must supply float properties named exactly "scale", "tranX" and "tranY". A
        // missing name returns null, and the cast then throws NullPointerException on unboxing.
        recyclerView.scaleFactor = (float) animation.getAnimatedValue("scale");
        float translateX = (float) animation.getAnimatedValue("tranX");
        float translateY = (float) animation.getAnimatedValue("tranY");
        recyclerView.translateX = translateX;
        recyclerView.translateY = translateY;
        // Called after all three fields are set, so one redraw request covers the whole frame's
        // update.
        recyclerView.invalidate();
    }
}
