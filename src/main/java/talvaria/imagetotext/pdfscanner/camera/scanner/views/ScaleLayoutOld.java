/*
 * Pinch-scales this layout through dispatchTouchEvent, following the same finger counting and
 * distance scaling as ScaleLayout but without pivot panning. Events are refused while canTouch is
 * false, and setIsCanTouch resets the scale to 1. setScale moves the pivot along with the scale.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ScaleLayoutOld extends RelativeLayout implements View.OnTouchListener {

    public boolean canTouch = false;
    /**
     * Overwritten with 1 on each ACTION_DOWN and then adjusted by pointer down and up events.
     */
    public int pointerCount = 2;
    public double startDistance = 0;
    public double currentDistance = 0;

    public ScaleLayoutOld(Context context) {
        this(context, null);
    }

    public ScaleLayoutOld(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleLayoutOld(Context context, AttributeSet attrs, int defStyle) {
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
                // Measured once when the second finger lands, and used as a fixed baseline for
                // every later move.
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
                    // The distance change divided by the width is added to the current scale, so
                    // 100px more spread on a 500px layout adds 0.2 per move.
                    float scale = (float) (getScaleX() + (drawScale / getWidth()));
                    if (scale > 1 && scale < 8) {
                        setScale(scale);
                    } else if (scale < 1) {
                        setScale(1);
                    }
                    // Consumes two-finger moves so they are not passed on to children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pointerCount = 1;
                event.getX();
                event.getY();
                break;
            case MotionEvent.ACTION_UP:
                pointerCount = 0;
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    public void setIsCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        setScale(1);
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        // The pivot is the size multiplied by the scale, for example width 500 at scale 2 puts
        // pivotX at 1000, beyond the right edge; at scale 1 it sits at the bottom-right corner.
        float pivotX = this.getWidth() * scale;
        float pivotY = this.getHeight() * scale;
        setPivotX(pivotX);
        setPivotY(pivotY);

    }
}
