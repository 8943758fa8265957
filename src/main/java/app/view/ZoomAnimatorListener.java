/*
 * Tracks whether a zoom animation is running by setting ZoomRecyclerView.isZoomAnimating to true
 * on start and false on end or cancel.
 */
package app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ZoomRecyclerView;

// AnimatorListener subclass used by ZoomRecyclerView to update
// the isZoomAnimating flag upon animation start/end/cancel.
public class ZoomAnimatorListener extends AnimatorListenerAdapter {
    public final ZoomRecyclerView recyclerView;

    public ZoomAnimatorListener(ZoomRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        recyclerView.isZoomAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        recyclerView.isZoomAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel, so a cancelled animation clears
        // the flag twice; the second call has no further effect.
        recyclerView.isZoomAnimating = false;
    }
}
