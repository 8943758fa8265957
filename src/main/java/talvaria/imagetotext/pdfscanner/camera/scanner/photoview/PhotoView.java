package talvaria.imagetotext.pdfscanner.camera.scanner.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Size;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows one page image fitted to the view. Pinch zooms it between 1x and 3x, a double tap
 * switches between 1x and 2x, and a drag moves the zoomed image. At 1x, or at the image's edge,
 * horizontal drags are left to the parent pager. A single tap is a click.
 * <p>
 * The public fields besides bitmap and imageSize only record how the shown bitmap was made
 * (filter, adjustments) or a transform the caller resets; the view does not apply them.
 */
public class PhotoView extends AppCompatImageView {

    public static final float MAX_SCALE = 3.0f;
    public static final float DOUBLE_TAP_SCALE = 2.0f;

    public Bitmap bitmap;
    public Size imageSize;
    public int filterId;
    public int brightness;
    public float contrast;
    public float saturation;
    public float rotation;
    public float translateX;
    public float translateY;

    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public final float[] matrixValues = new float[9];
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float target = Math.max(1.0f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomBy(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float target = scale > 1.0f ? 1.0f : DOUBLE_TAP_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1.0f || scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkBoundsAndApply();
                // At the left or right edge a further sideways drag goes back to the pager.
                RectF rect = getDisplayRect();
                boolean atEdge = (distanceX < 0 && rect.left >= -0.5f)
                        || (distanceX > 0 && rect.right <= contentWidth() + 0.5f);
                ViewParent parent = getParent();
                if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        imageSize = bm == null ? null : new Size(bm.getWidth(), bm.getHeight());
        super.setImageBitmap(bm);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    /**
     * Zoom relative to the fitted image, about the centre; 1 shows the whole image again.
     */
    public void setScale(float scale) {
        suppMatrix.reset();
        suppMatrix.postScale(scale, scale, contentWidth() / 2.0f, contentHeight() / 2.0f);
        checkBoundsAndApply();
    }

    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        updateBaseMatrix();
    }

    public final int contentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public final int contentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Fits the drawable into the view, centred, keeping its aspect ratio.
     */
    public final void updateBaseMatrix() {
        if (suppMatrix == null) {
            // Called from the ImageView constructor, before this class's fields exist.
            return;
        }
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable != null && contentWidth() > 0 && contentHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, contentWidth(), contentHeight());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkBoundsAndApply();
    }

    public final void zoomBy(float factor, float x, float y) {
        suppMatrix.postScale(factor, factor, x - getPaddingLeft(), y - getPaddingTop());
        checkBoundsAndApply();
    }

    public final RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /**
     * Keeps the image covering the view where it is larger, and centred where it is smaller.
     */
    public final void checkBoundsAndApply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        int width = contentWidth();
        int height = contentHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ViewParent parent = getParent();
        int action = event.getActionMasked();
        if (parent != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                // A zoomed image keeps the drag; at 1x the pager may take it.
                parent.requestDisallowInterceptTouchEvent(getScale() > 1.0f);
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
