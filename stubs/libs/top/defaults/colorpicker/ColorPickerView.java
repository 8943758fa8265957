// Stand-in for the colour picker library's ColorPickerView: an HSV colour wheel (hue by angle,
// saturation by distance from the centre) with a brightness slider and an optional alpha slider.
// The current colour lives in o000O0O (an ObservableColor), which tells its observers of each
// change; o000O0 keeps the observers subscribed from outside. Field names are the ones the app's
// code uses.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import colorpicker.drawable.CheckerboardDrawable;
import colorpicker.widget.ColorObserver;
import colorpicker.widget.ObservableColor;
import colorpicker.widget.ThrottledTouchListener;
import colorpicker.widget.TouchListener;

public class ColorPickerView extends LinearLayout {

    public final ObservableColor o000O0O = new ObservableColor();
    public final List<ColorObserver> o000O0 = new ArrayList<>();

    private final float[] hsv = {0f, 0f, 1f};
    private int alpha = 255;
    private boolean onlyUpdateOnTouchEventUp;
    private final WheelView wheel;
    private final SliderView brightnessSlider;
    private final SliderView alphaSlider;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        // The attrs go only to LinearLayout in this stub, so any colour-picker XML attributes have
        // no effect here and the sliders and the touch-up mode can be set only through the setters
        // below. The library's ColorPickerView reads its own attributes, such as enabling the
        // brightness and alpha sliders and updating only when the finger lifts.
        super(context, attrs);
        setOrientation(VERTICAL);
        wheel = new WheelView(context);
        brightnessSlider = new SliderView(context, false);
        alphaSlider = new SliderView(context, true);
        addView(wheel);
        addView(brightnessSlider);
        addView(alphaSlider);
        alphaSlider.setVisibility(GONE);
    }

    public void setInitialColor(int color) {
        alpha = Color.alpha(color);
        Color.colorToHSV(color, hsv);
        o000O0O.updateColor(color, false, false);
        refresh();
    }

    public void setEnabledBrightness(boolean enabled) {
        brightnessSlider.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setEnabledAlpha(boolean enabled) {
        alphaSlider.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setOnlyUpdateOnTouchEventUp(boolean onlyUpdateOnTouchEventUp) {
        this.onlyUpdateOnTouchEventUp = onlyUpdateOnTouchEventUp;
    }

    public int getColor() {
        return o000O0O.getColor();
    }

    /** A user change: the observers hear it unless updates wait for the finger to lift. */
    private void changed(boolean changing) {
        refresh();
        if (changing && onlyUpdateOnTouchEventUp) {
            return;
        }
        o000O0O.updateColor(Color.HSVToColor(alpha, hsv), true, changing);
    }

    private void refresh() {
        wheel.invalidate();
        brightnessSlider.invalidate();
        alphaSlider.invalidate();
    }

    private int defaultSize() {
        return (int) (240 * getResources().getDisplayMetrics().density);
    }

    /** Down and move events go through the throttle; the lift always gets through. */
    private boolean track(MotionEvent event, ThrottledTouchListener throttled, TouchListener apply) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                throttled.onTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                apply.onTouch(event);
                changed(false);
                return true;
            default:
                return false;
        }
    }

    private class WheelView extends View {
        private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ThrottledTouchListener throttled = new ThrottledTouchListener(event -> {
            apply(event);
            changed(true);
        });

        WheelView(Context context) {
            super(context);
            markerPaint.setStyle(Paint.Style.STROKE);
            markerPaint.setStrokeWidth(4f);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = resolveSize(defaultSize(), widthMeasureSpec);
            setMeasuredDimension(size, size);
        }

        private float radius() {
            return Math.min(getWidth(), getHeight()) / 2f - 8f;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float cx = w / 2f;
            float cy = h / 2f;
            huePaint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                    Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
            saturationPaint.setShader(new RadialGradient(cx, cy, Math.max(1f, radius()),
                    Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = radius();
            canvas.drawCircle(cx, cy, r, huePaint);
            canvas.drawCircle(cx, cy, r, saturationPaint);
            darkPaint.setColor(Color.argb(Math.round((1f - hsv[2]) * 255), 0, 0, 0));
            canvas.drawCircle(cx, cy, r, darkPaint);
            double angle = Math.toRadians(hsv[0]);
            float mx = cx + (float) (Math.cos(angle) * hsv[1] * r);
            float my = cy + (float) (Math.sin(angle) * hsv[1] * r);
            markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(mx, my, 12f, markerPaint);
        }

        private void apply(MotionEvent event) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            float r = radius();
            hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
            hsv[1] = r <= 0 ? 0f : Math.min(1f, (float) Math.hypot(dx, dy) / r);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return track(event, throttled, this::apply);
        }
    }

    /** A horizontal slider: brightness (black to the full colour) or alpha (clear to opaque). */
    private class SliderView extends View {
        private final boolean forAlpha;
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final CheckerboardDrawable checkerboard;
        private final ThrottledTouchListener throttled = new ThrottledTouchListener(event -> {
            apply(event);
            changed(true);
        });

        SliderView(Context context, boolean forAlpha) {
            super(context);
            this.forAlpha = forAlpha;
            this.checkerboard = forAlpha ? new CheckerboardDrawable(new CheckerboardDrawable.Options()) : null;
            thumbPaint.setStyle(Paint.Style.STROKE);
            thumbPaint.setStrokeWidth(4f);
            thumbPaint.setColor(Color.DKGRAY);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = resolveSize(defaultSize(), widthMeasureSpec);
            int height = (int) (36 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(width, height);
        }

        private float value() {
            return forAlpha ? alpha / 255f : hsv[2];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float pad = getHeight() / 2f;
            float top = getHeight() / 4f;
            float bottom = getHeight() * 3 / 4f;
            int full = Color.HSVToColor(new float[]{hsv[0], hsv[1], forAlpha ? hsv[2] : 1f});
            int start = forAlpha ? (full & 0x00FFFFFF) : Color.BLACK;
            if (checkerboard != null) {
                checkerboard.setBounds((int) pad, (int) top, (int) (getWidth() - pad), (int) bottom);
                canvas.save();
                canvas.clipRect(checkerboard.getBounds());
                checkerboard.draw(canvas);
                canvas.restore();
            }
            trackPaint.setShader(new LinearGradient(pad, 0, getWidth() - pad, 0, start, full, Shader.TileMode.CLAMP));
            canvas.drawRect(pad, top, getWidth() - pad, bottom, trackPaint);
            float x = pad + value() * (getWidth() - 2 * pad);
            canvas.drawCircle(x, getHeight() / 2f, getHeight() / 3f, thumbPaint);
        }

        private void apply(MotionEvent event) {
            float pad = getHeight() / 2f;
            float span = Math.max(1f, getWidth() - 2 * pad);
            float v = Math.max(0f, Math.min(1f, (event.getX() - pad) / span));
            if (forAlpha) {
                alpha = Math.round(v * 255);
            } else {
                hsv[2] = v;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return track(event, throttled, this::apply);
        }
    }
}
