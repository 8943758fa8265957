/*
 * Draws a rounded strip filled with a horizontal gradient through COLORS, with a ring marker at
 * the picked fraction of its width. Each touch turns the finger's x into that fraction, turns the
 * fraction into a colour with colorAt, redraws, and passes the colour to the listener. The strip
 * rectangle and its shader are built in onSizeChanged, so drawing and touch mapping rely on it.
 * Until then the rectangle is empty, and a touch gives position 0, which is black.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour strip for text colour: black, the hues from red round to red, then white. Touching or
 * dragging along it picks the colour under the finger and reports it.
 */
public class ColorPickerView extends View {

    public interface ColorChangeListener {
        default void onColorChanged(int color) {
        }
    }

    /**
     * No stop positions are passed to the gradient, so the nine colours are spread evenly, one
     * eighth of the width apart. colorAt uses the same even spacing, so the reported colour
     * matches the drawn one.
     */
    public static final int[] COLORS = {
            Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
            Color.RED, Color.WHITE};

    public ColorChangeListener listener;
    public int color = Color.BLACK;
    public float position;
    public final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF stripRect = new RectF();

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.GRAY);
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by the stroke width keeps the ring's stroke, drawn along the strip's top and
        // bottom edges, inside the view.
        float inset = markerPaint.getStrokeWidth();
        stripRect.set(inset, inset, w - inset, h - inset);
        stripPaint.setShader(new LinearGradient(stripRect.left, 0, stripRect.right, 0, COLORS, null,
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = stripRect.height() / 2;
        canvas.drawRoundRect(stripRect, radius, radius, stripPaint);
        // position runs from 0 to 1, so the marker centre moves from the strip's left end to its
        // right end.
        float x = stripRect.left + position * stripRect.width();
        canvas.drawCircle(x, stripRect.centerY(), radius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // While the finger is down or moving, the parent is asked not to intercept, so a
            // scrolling container does not take the drag. UP hands control back.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float width = stripRect.width();
            // For example, with left 9 and width 300, an x of 159 gives 0.5 and an x of -20 is
            // clamped to 0. A zero width gives 0 instead of dividing by zero.
            position = width <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - stripRect.left) / width));
            color = colorAt(position);
            invalidate();
            if (listener != null) {
                listener.onColorChanged(color);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The colour the strip shows at fraction p of its width.
     */
    public static int colorAt(float p) {
        // For p 0.5, scaled is 4, index 4 and t 0, which gives CYAN. For p 1, scaled is 8 and the
        // min caps index at 7 with t 1, which gives WHITE and keeps index + 1 inside the array.
        float scaled = p * (COLORS.length - 1);
        int index = (int) Math.min(COLORS.length - 2, Math.floor(scaled));
        float t = scaled - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
