/*
 * Scales this layout itself through scaleX/scaleY when two fingers move apart or together, and
 * moves its pivot by the first finger's drag. dispatchTouchEvent tracks the finger count and the
 * down position, and refuses every event while canTouch is false, so children get nothing either.
 * setIsCanTouch toggles that flag and resets the scale to 1. onTouch consumes whatever reaches the
 * layout itself.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ScaleLayout extends RelativeLayout implements View.OnTouchListener {

    public boolean canTouch = false;
    /**
     * Starts at 2 but is reset to 1 on every ACTION_DOWN, so the count is driven by the event
     * sequence.
     */
    public int pointerCount = 2;
    public double startDistance = 0;
    public double currentDistance = 0;
    public double downX = 0;
    public double downY = 0;

    public ScaleLayout(Context context) {
        this(context, null);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
    }

    /**
     * 计算两指之间的距离
     */
    public final double pointerDistance(MotionEvent event) {
        double distance = 0;
        if (event.getPointerCount() == 2) {
            float xDiff = event.getX(0) - event.getX(1);
            float yDiff = event.getY(0) - event.getY(1);
            distance = Math.sqrt(yDiff * yDiff + xDiff * xDiff);
        }
        return distance;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                // The baseline is taken only when a finger goes down, so on every two-finger move
                // the scale grows by (current - start) / width: width 1000 with 200 → 300px adds
                // 0.1 per move event.
                startDistance = pointerDistance(event);//计算两点距离
                pointerCount++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 2) {
                    currentDistance = pointerDistance(event);//计算两点距离
                    double drawScale = currentDistance - startDistance;//通过两点距离，求缩放
                    float scale = (float) (getScaleX() + (drawScale / getWidth()));
                    // A result strictly between 1 and 8 is applied, one below 1 snaps to 1, and 8
                    // or more leaves the current scale as it is.
                    if (scale > 1 && scale < 8) {
                        setScale(scale);
                    } else if (scale < 1) {
                        setScale(1);
                    }
                    // The first finger's offset from the down point, reversed in sign, is added to
                    // the current pivot: a pivot of 500 with a 40px drag right gives 460.
                    float x = (float) (downX - event.getX());
                    float y = (float) (downY - event.getY());
                    event.getX();
                    event.getY();
                    event.getRawX();
                    event.getRawY();
                    x += getPivotX();
                    y += getPivotY();
                    Log.e("lawwingLog", "setPivotX:" + x + "  setPivotY:" + y + "  getWidth:" + getWidth() + "  getHeight:" + getHeight());
                    // Clamps the new pivot by the quadrant of (x, y), zeroing negative components
                    // and capping at the width and height.
                    if (x < 0 && y < 0) {
                        x = 0;
                        y = 0;
                    } else if (x > 0 && y < 0) {
                        if (x > getWidth()) {
                            x = getWidth();
                        }
                        y = 0;
                    } else if (x < 0 && y > 0) {
                        x = 0;
                        if (y > getHeight()) {
                            y = getHeight();
                        }
                    } else {
                        if (x > getWidth()) {
                            x = getWidth();
                        }
                        if (y > getHeight()) {
                            y = getHeight();
                        }
                    }
                    setPivotX(x);
                    setPivotY(y);
                    // Returning true consumes the move, so children never see two-finger drags.
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the anchor means the next gesture measures drag offsets from its own
                // ACTION_DOWN.
                pointerCount = 0;
                downX = 0;
                downY = 0;
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Returns true so that touches reaching the layout itself are consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        // Toggling touch also undoes any zoom, and a disabled layout is left at scale 1.
        setScale(1);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
