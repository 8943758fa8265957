/*
 * Adds pinch and double-tap zoom to a RecyclerView by keeping one transform, a scale plus an x/y
 * offset, that every part shares. The gesture callbacks, the drag handling in dispatchTouchEvent
 * and the zoomTo animation all write that transform. dispatchDraw paints the children through it,
 * and dispatchTouchEvent maps each touch back through its inverse so the children see unzoomed
 * coordinates. The offsets are kept in the range clamp allows, so the scaled content always covers
 * the view and never shows a gap at an edge.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ZoomAnimatorListener;
import app.view.ZoomAnimatorUpdater;

/**
 * A RecyclerView whose pages can be pinch-zoomed (1x to 3x) and double-tapped between 1x and 2x.
 * While zoomed a drag pans sideways, and vertical drags still scroll the list; at the list's ends
 * they move the zoomed view instead. At 1x it behaves as a plain RecyclerView.
 */
public class ZoomRecyclerView extends RecyclerView {

    public static final float MAX_SCALE = 3.0f;
    public static final float DOUBLE_TAP_SCALE = 2.0f;

    public float scaleFactor = 1.0f;
    public float translateX;
    public float translateY;
    public boolean isZoomAnimating;
    public boolean enableScale;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public final Matrix touchMatrix = new Matrix();
    // True once a second finger has cancelled the children's gesture, until every finger is up.
    public boolean childCancelled;
    public float lastX;
    public float lastY;

    public ZoomRecyclerView(Context context) {
        this(context, null);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is kept within 1 to MAX_SCALE. ratio is the step actually applied,
                // which can be smaller than the detector's step when the scale hits a limit.
                float newScale = Math.max(1.0f, Math.min(MAX_SCALE, scaleFactor * detector.getScaleFactor()));
                float ratio = newScale / scaleFactor;
                // The point under the fingers stays where it is.
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // Example: at scale 1 with offset 0, focus 200 and ratio 1.5 give offset 200 - 200
                // * 1.5 = -100. The content point under the focus was (200 - 0) / 1 = 200 and is
                // still (200 + 100) / 1.5 = 200.
                translateX = focusX - (focusX - translateX) * ratio;
                translateY = focusY - (focusY - translateY) * ratio;
                scaleFactor = newScale;
                // Clamping runs after the scale is set, because the allowed range depends on the
                // new scale.
                clampTranslation();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap while an animation is running is ignored, so two animations never
                // write the transform at once.
                if (!isZoomAnimating) {
                    // Any scale above 1 counts as zoomed in, so a tap at 1.4x goes back to 1x
                    // rather than on to 2x.
                    zoomTo(scaleFactor > 1.0f ? 1.0f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    /**
     * Animates to the given scale, keeping the point (x, y) in place.
     */
    public void zoomTo(float targetScale, float x, float y) {
        float ratio = targetScale / scaleFactor;
        // The target offset is clamped with the target scale, not the current one, so the
        // animation ends inside the range that scale allows.
        float targetX = clamp(x - (x - translateX) * ratio, getWidth() * (1 - targetScale));
        float targetY = clamp(y - (y - translateY) * ratio, getHeight() * (1 - targetScale));
        // ValueAnimator publishes each value under its holder's name ("scale", "tranX", "tranY"),
        // and the update listener reads them by those names.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scale", scaleFactor, targetScale),
                PropertyValuesHolder.ofFloat("tranX", translateX, targetX),
                PropertyValuesHolder.ofFloat("tranY", translateY, targetY));
        animator.setDuration(300);
        animator.addUpdateListener(new ZoomAnimatorUpdater(this));
        animator.addListener(new ZoomAnimatorListener(this));
        animator.start();
    }

    /**
     * Keeps value within [min, 0], where min is size * (1 - scale). Example: width 1000 at scale 2
     * gives min -1000, so the offset stays between -1000 and 0. At scale 1 both limits are 0 and
     * the offset is forced to 0.
     */
    public static float clamp(float value, float min) {
        return Math.max(min, Math.min(0, value));
    }

    public final void clampTranslation() {
        translateX = clamp(translateX, getWidth() * (1 - scaleFactor));
        translateY = clamp(translateY, getHeight() * (1 - scaleFactor));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Translating before scaling maps a child point p to translate + scale * p on screen.
        // touchMatrix inverts exactly this mapping.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!enableScale) {
            return super.dispatchTouchEvent(ev);
        }
        gestureDetector.onTouchEvent(ev);
        // The scale detector is not fed during an animation, so a pinch cannot fight zoomTo.
        if (!isZoomAnimating) {
            scaleDetector.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with the children not yet cancelled.
            childCancelled = false;
        }
        if (ev.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            // A pinch is not a scroll or a tap for the pages.
            if (!childCancelled) {
                // The children get a single ACTION_CANCEL copied from this event, so a scroll or
                // tap already under way in them ends at once. Every later event of the pinch is
                // consumed here.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                childCancelled = true;
            }
            return true;
        }
        // After a pinch, the fingers still down are swallowed until the last one lifts. Otherwise
        // a one-finger remainder would reach the children as a move with no prior down.
        if (childCancelled) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                childCancelled = false;
            }
            return true;
        }
        // Panning happens only while zoomed and not animating. The delta is taken from the last
        // event seen here, so the first move after a down is measured from the down point.
        if (action == MotionEvent.ACTION_MOVE && scaleFactor > 1.0f && !isZoomAnimating) {
            float dx = ev.getX() - lastX;
            float dy = ev.getY() - lastY;
            translateX += dx;
            // At the top or bottom of the list the zoomed view itself moves.
            if ((dy > 0 && !canScrollVertically(-1)) || (dy < 0 && !canScrollVertically(1))) {
                translateY += dy;
            }
            clampTranslation();
            invalidate();
        }
        // These are updated on every event that reaches this point, the down included, so the next
        // move has a fresh base.
        lastX = ev.getX();
        lastY = ev.getY();

        // The pages see the touch in their own, unzoomed coordinates.
        touchMatrix.reset();
        // The matrix is the same scale-then-translate used in dispatchDraw. Example: at scale 2
        // with x offset -100, a touch at screen x 300 reaches the children at (300 + 100) / 2 =
        // 200.
        touchMatrix.postScale(scaleFactor, scaleFactor);
        touchMatrix.postTranslate(translateX, translateY);
        Matrix inverse = new Matrix();
        touchMatrix.invert(inverse);
        MotionEvent mapped = MotionEvent.obtain(ev);
        mapped.transform(inverse);
        // The children get a mapped copy; both the copy and the cancel event are recycled after
        // use, and the caller's event is never changed.
        boolean handled = super.dispatchTouchEvent(mapped);
        mapped.recycle();
        return handled;
    }
}
