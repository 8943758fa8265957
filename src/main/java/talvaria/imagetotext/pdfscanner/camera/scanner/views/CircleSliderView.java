/*
 * Builds a round dial from an inflated layout with a rotating indicator image and a number label,
 * where dragging around the center changes an integer value between MIN_VALUE and maxValue.
 * updateView maps a value to a rotation for programmatic changes. The touch listener converts
 * changes in finger angle into a rotation and then into a value, and notifies the value listener
 * on each accepted move.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scanner.util.SkinHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaria.cam.scanner.light.R;

public class CircleSliderView extends RelativeLayout {

    public ImageView indicatorImage;
    public TextView valueText;

    public final static int MIN_VALUE = 0;
    public int value;
    public int maxValue;

    /**
     * Finger angle and indicator rotation at the last accepted touch; the next move is measured
     * against these.
     */
    public float touchAngle;
    public float savedRotation;

    public CircleSliderView(Context context) {
        super(context);
        this.init();
    }

    public CircleSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public final void updateView() {
        valueText.setText(value + "");
        // Spreads the range over -180 to 180 degrees: with maxValue 100, value 50 gives rotation 0
        // and value 0 gives -180.
        float rotation = ((float) (value - MIN_VALUE) / (float) (maxValue - MIN_VALUE)) * 360 - 180;
        indicatorImage.setRotation(rotation);
    }

    public final void init() {
        View.inflate(getContext(), R.layout.eg, this);

        maxValue = 100;
        indicatorImage = findViewById(R.id.a36);
        valueText = (TextView) findViewById(R.id.a37);
        valueText.setTextColor(SkinHelper.getSkinColor(getContext(), "color_main_text"));
        setOnTouchListener(touchListener);
        updateView();
    }

    public int getCurrent() {
        return value;
    }

    public void setCurrent(int value) {
        this.value = value;
        if (value > maxValue) {
        }
        updateView();
    }

    public OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // get the touch points and centers
            float cX = getWidth() / 2;
            float cY = getHeight() / 2;
            float nX = event.getX();
            float nY = event.getY();

            // calculate angle
            double angle = 0;
            // The angle is measured from the positive x axis and grows counterclockwise as seen on
            // screen. After the fix below it lies in 0 to 360: a touch up and right gives 0 to 90,
            // and down and right gives 270 to 360.
            double differetX = Math.abs(nY-cY)/Math.abs(nX-cX);
            angle = Math.atan(differetX)*180/3.1415926535898;
            if(nX > cX && nY > cY) {
                angle = Math.abs(angle) * -1;
            }
            else if(nX > cX && nY < cY) {
                angle = Math.abs(angle);
            }
            else if(nX < cX && nY > cY) {
                angle = Math.abs(angle) - 180;
            }
            else{
                angle = 180 - Math.abs(angle);
            }

            //fix angle
            if(angle < 0)
                angle += 360;

            // Down only records the references; the value changes only on moves.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchAngle = (float) angle;
                savedRotation = indicatorImage.getRotation();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float difAngle = (float) angle - touchAngle;
                // View rotation grows clockwise while the angle grows counterclockwise, so the
                // difference is subtracted. Wrapping keeps the result in -180 to 180, which also
                // absorbs the jump when the finger crosses the 0/360 line.
                float newRotation = savedRotation - difAngle;
                if (newRotation > 180) {
                    newRotation -= 360;
                }
                if (newRotation < -180) {
                    newRotation += 360;
                }
                // Here only -160 to 160 degrees spans the range: rotation 0 gives 50 of 100, and
                // anything beyond ±160 is clamped to an end.
                float newValue = (newRotation+160) / 320f * (maxValue-MIN_VALUE) + MIN_VALUE;
                if (newValue < MIN_VALUE) {
                    newValue = MIN_VALUE;
                }
                if (newValue > maxValue) {
                    newValue = maxValue;
                }
                int distance = maxValue-MIN_VALUE;
                // 极端情况的滑动阻止掉
                if (Math.abs((int)newValue-value) > distance/6) {
                    return true;
                }
                value = (int)newValue;
                valueText.setText(value + "");
                indicatorImage.setRotation(newRotation);
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChanged(CircleSliderView.this, value);
                }

                touchAngle = (float) angle;
                savedRotation = indicatorImage.getRotation();
            }
            return true;
        }

    };

    public interface OnValueChangeListener {
        void onValueChanged(CircleSliderView slider, int value);
    }

    public OnValueChangeListener valueChangeListener = null;

    public void setValueChangeListner(OnValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

}
