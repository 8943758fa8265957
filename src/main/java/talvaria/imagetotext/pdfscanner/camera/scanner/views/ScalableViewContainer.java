/*
 * Zooms and pans the single child at index 0 by setting its scale and translation properties,
 * while this container only routes touches. Every touch event goes to a ScaleGestureDetector and a
 * GestureDetector. Pinches feed setScale, which keeps the scale between 1 and 3 and rebuilds the
 * translation bounds from the size recorded in onSizeChanged. Scrolls shift the shared
 * translationX/translationY through clampAndTranslate. Single taps are forwarded to the child
 * together with its current transform matrix.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

public class ScalableViewContainer extends RelativeLayout {

    public float scale = 1.0f;
    /**
     * Set by onSizeChanged and read only when setScale rebuilds the translation bounds.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * The four bounds start at 0, so until the first zoom clampAndTranslate pins the child at its
     * original position.
     */
    public float minTranslationX;
    public float maxTranslationX;
    public float minTranslationY;
    public float maxTranslationY;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public float translationY;
    public float translationX;

    public ScalableViewContainer(Context context) {
        this(context, null);
    }

    public ScalableViewContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new ContainerGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ContainerScaleListener());
    }

    private View getChild() {
        return getChildAt(0);
    }


    public void setScale(float scale) {
        float oldScale = this.scale;
        if (scale < 1) {
            this.scale = 1.0f;
        } else if (scale > 3) {
            this.scale = 3f;
        } else {
            this.scale = scale;
        }
        // Bounds and child properties are rebuilt only on a real change, so pinching further at 1
        // or 3 does nothing.
        if (oldScale != this.scale) {
            getChild().setScaleX(this.scale);
            getChild().setScaleY(this.scale);
            // The extra scaled size is split evenly on both sides, for example width 1000 at scale
            // 2 gives a range of -500 to 500.
            this.minTranslationX = -(viewWidth) * (this.scale - 1) / 2;
            this.maxTranslationX = (viewWidth) * (this.scale - 1) / 2;
            this.minTranslationY = -(viewHeight) * (this.scale - 1) / 2;
            this.maxTranslationY = (viewHeight) * (this.scale - 1) / 2;
            // Re-clamps the current offset because zooming out narrows the range, and at scale 1
            // the bounds collapse to 0, which recentres the child.
            clampAndTranslate(translationX, translationY);
        }
    }

    /**
     * Clamps each axis into its min/max range, stores the result in the fields, and applies it to
     * the child.
     */
    public final void clampAndTranslate(float translationX, float translationY) {
        if (translationX < minTranslationX) {
            this.translationX = minTranslationX;
        } else if (translationX > maxTranslationX) {
            this.translationX = maxTranslationX;
        } else {
            this.translationX = translationX;
        }
        if (translationY < minTranslationY) {
            this.translationY = minTranslationY;
        } else if (translationY > maxTranslationY) {
            this.translationY = maxTranslationY;
        } else {
            this.translationY = translationY;
        }
        getChild().setTranslationX(this.translationX);
        getChild().setTranslationY(this.translationY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public class ContainerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Panning only happens on API 24 and above; on older versions the scroll is reported
            // as not handled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // distanceX is the previous position minus the current one, so subtracting it
                // moves the child with the finger: a 30px drag right gives distanceX -30 and adds
                // 30.
                translationX = translationX - distanceX;
                translationY = translationY - distanceY;
                clampAndTranslate(translationX, translationY);
            } else {
                return false;
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Assumes the first child is a WorkCheckView; any other child type makes this cast
            // throw.
            WorkCheckView child = (WorkCheckView) getChildAt(0);
            // The matrix includes the scale and translation applied above, so the child can map
            // the tap back into its own content.
            Matrix matrix = child.getMatrix();
            float[] mValues = new float[9];
            matrix.getValues(mValues);
            child.handleItemTouch(e, mValues, matrix);

            return super.onSingleTapUp(e);
        }


    }

    public class ContainerScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getScaleFactor is relative to the previous scale event, so it is multiplied into
                // the running scale, for example 1.5 × 1.1 = 1.65.
                float scale = ScalableViewContainer.this.scale * detector.getScaleFactor();
                setScale(scale);
            } else {
                return false;
            }
            return true;
        }
    }

}
