/*
 * A TimerTask that, on each tick, moves every corner coordinate of a ScannerImagePointView that
 * differs from its pending target. The new value is the result of TextBuilders.computeDivided.
 * Coordinates already equal to their targets are left untouched. After all four corners are
 * processed, the view recomputes its midpoints and is invalidated. This happens on every tick,
 * even once no coordinate has changed.
 */
package app.view;

import android.graphics.Point;

import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImagePointView;

import java.util.TimerTask;

// Task used by ScannerImagePointView to animate corner points to their target locations.
public class PointAnimationTask extends TimerTask {
    public final ScannerImagePointView view;

    public PointAnimationTask(ScannerImagePointView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Point topLeft = view.topLeft;
        // Only topLeft and pendingTopLeft are null-checked. The other three corners and their
        // pending targets must be non-null once these two are set, or the reads below throw
        // NullPointerException.
        if (topLeft != null) {
            Point pendingTopLeft = view.pendingTopLeft;
            if (pendingTopLeft != null) {
                // Animate top-left point
                if (topLeft.x != pendingTopLeft.x) {
                    // Each changed coordinate is replaced by computeDivided called with its
                    // target, its current value, 10, and its current value again. x and y are
                    // handled independently, so one axis can settle before the other.
                    topLeft.x = TextBuilders.computeDivided(pendingTopLeft.x, topLeft.x, 10, topLeft.x);
                }
                if (topLeft.y != pendingTopLeft.y) {
                    topLeft.y = TextBuilders.computeDivided(pendingTopLeft.y, topLeft.y, 10, topLeft.y);
                }
                // Animate top-right point
                if (view.topRight.x != view.pendingTopRight.x) {
                    view.topRight.x = TextBuilders.computeDivided(view.pendingTopRight.x, view.topRight.x, 10, view.topRight.x);
                }
                if (view.topRight.y != view.pendingTopRight.y) {
                    view.topRight.y = TextBuilders.computeDivided(view.pendingTopRight.y, view.topRight.y, 10, view.topRight.y);
                }
                // Animate bottom-left point
                if (view.bottomLeft.x != view.pendingBottomLeft.x) {
                    view.bottomLeft.x = TextBuilders.computeDivided(view.pendingBottomLeft.x, view.bottomLeft.x, 10, view.bottomLeft.x);
                }
                if (view.bottomLeft.y != view.pendingBottomLeft.y) {
                    view.bottomLeft.y = TextBuilders.computeDivided(view.pendingBottomLeft.y, view.bottomLeft.y, 10, view.bottomLeft.y);
                }
                // Animate bottom-right point
                if (view.bottomRight.x != view.pendingBottomRight.x) {
                    view.bottomRight.x = TextBuilders.computeDivided(view.pendingBottomRight.x, view.bottomRight.x, 10, view.bottomRight.x);
                }
                if (view.bottomRight.y != view.pendingBottomRight.y) {
                    view.bottomRight.y = TextBuilders.computeDivided(view.pendingBottomRight.y, view.bottomRight.y, 10, view.bottomRight.y);
                }
                // Recompute midpoints and redraw
                view.recomputeMidpoints();
                // This runs only after all eight coordinates have been processed and the midpoints
                // recomputed, and it requests a redraw of the view.
                view.invalidate();
            }
        }
    }
}
