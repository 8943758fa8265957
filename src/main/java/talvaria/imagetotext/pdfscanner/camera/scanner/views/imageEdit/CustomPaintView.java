/*
 * Shows a recognised-text image that the user can pan and zoom, outlining each recognised line or
 * filling it when checked, and keeps a bound TextView holding the checked lines' text. Each touch
 * goes first to a ScaleGestureDetector, which rescales the shared wrapData around the offset saved
 * at pinch start. Then it goes to a GestureDetector, whose taps toggle the line under the finger
 * and whose two-finger scrolls move the offset. A one-finger drag those detectors do not consume
 * draws a stroke that checks every line it crosses. Each of these paths changes wrapData and calls
 * invalidate, which redraws and rebuilds the bound text, so wrapData must be set through
 * setWrapData before any touch or select-all click.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views.imageEdit;

import app.scanner.util.SkinHelper;
import app.scanner.util.BitmapUtils;
import app.scanner.common.base.lib.view.ocr.Offset;
import app.scanner.common.base.lib.view.ocr.WrapData;

import app.common.log.Logger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvaria.imagetotext.pdfscanner.camera.scanner.model.ResultData;

import com.yalantis.ucrop.R;

import java.util.List;

public class CustomPaintView extends LinearLayout{

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * Sum of (factor - 1) over the onScale calls since the pinch began; for example, factors 1.1
     * and then 1.05 give 0.15.
     */
    public float scaleAccum = 0;
    /**
     * Scale captured at pinch start; each onScale step is computed from it rather than from the
     * previous step.
     */
    public double baseScale = 0;
    /**
     * Offset captured at pinch start, used as the fixed base for each rescaled offset.
     */
    public Offset offset;
    private static final String TAG = "CustomPaintView";

   private Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Receives the joined text of checked lines whenever invalidate finds it changed; while null,
    * no text is kept in sync.
    */
   public TextView bindText = null;
   /**
    * State of the select-all toggle; it starts true.
    */
   public boolean allChecked = true;
    public CustomPaintView(Context context) {
        super(context);
        setupListeners();
    }

    public CustomPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public CustomPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    public void setBind(TextView textView){
        bindText = textView;
    }

    /**
     * The line flags and the redraw happen at once, while the label and icon change is posted to
     * run later on the UI thread.
     */
    private void setTextState(boolean textState){
       allChecked = textState;
        CustomPaintView.this.post(new Runnable() {
            @Override
            public void run() {

                TextView select = findViewById(com.prilaria.cam.scanner.light.R.id.a9p);
                // When allChecked is true, the label offers to cancel select-all and the radio
                // icon shows as selected.
                select.setText(getContext().getText(allChecked?R.string.image_to_text_select_all_cancel:R.string.image_to_text_select_all));
                ImageView imageView = findViewById(com.prilaria.cam.scanner.light.R.id.pm);
                imageView.setImageResource(allChecked?R.drawable.ic_check_radio_se:R.drawable.ic_check_radio);
            }
        });
       // wrapData is read here without a null check, so it must already be set.
       for (ResultData.Lines line : wrapData.data.lines) {
           line.checked = allChecked;
       }
       invalidate();
    }
    /**
     * Called from every constructor; the click lookup is posted so it runs after construction,
     * when child views can be found.
     */
    public final void setupListeners() {

        CustomPaintView.this.post(new Runnable() {
            @Override
            public void run() {
                findViewById(com.prilaria.cam.scanner.light.R.id.hg).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each click flips select-all to the opposite of its current state.
                        updateTextState(CustomPaintView.this,!allChecked);
                    }
                });
            }
        });
        ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                baseScale = wrapData.scale;
                offset = wrapData.offset;
                scaleAccum = 0;
                return true;
            }
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();  // gives current scale factor
                // The scale factor of each callback is relative to the previous callback, so the
                // increments are summed.
                scaleAccum += (scaleFactor-1);
                float scale = BitmapUtils.calcScale(baseScale,scaleAccum);
                wrapData.scale = scale;
                // Both offsets are derived from the pinch-start offset and base scale, not from
                // the current values; only the Y calculation uses the view height and the image
                // aspect.
                wrapData. offset = new Offset( BitmapUtils.calcScaledOffsetX (scale,baseScale,getMeasuredWidth(),offset.x)  ,  BitmapUtils.calcScaledOffsetY(scale,baseScale,getMeasuredWidth(),getMeasuredHeight(),offset.y,wrapData.aspect));
                invalidate();
                return true;
            }
        };
        GestureDetector.SimpleOnGestureListener gestureListener1 = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int action = e.getAction();
                int pointer = e.getPointerCount();
                // Only a single-pointer up event toggles a line.
                if (action == MotionEvent.ACTION_UP && pointer == 1) {
                    toggleLinesAt(e.getX(), e.getY(), true);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                int action = e.getAction();
                int pointer = e.getPointerCount();
                if (action == MotionEvent.ACTION_UP && pointer == 1) {
                    toggleLinesAt(e.getX(), e.getY(), true);
                }
                return super.onDoubleTapEvent(e);
            }
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {

                int pointer = e2.getPointerCount();
                // Returning false for one-finger scrolls leaves those moves to onTouchEvent, which
                // draws the selection stroke; only two fingers pan.
                if (pointer != 2) {
                    return false;
                }

                if(wrapData == null){
                    return false;
                }
                // dx and dy are the distance since the previous scroll callback, applied to the
                // current offset at the current scale.
                wrapData.offset = new Offset (BitmapUtils.calcScrollOffsetX (dx,wrapData.scale,getMeasuredWidth(),wrapData.offset.x)  ,
                                              BitmapUtils.calcScrollOffsetY (dy,wrapData.aspect,wrapData.scale,getMeasuredWidth(),getMeasuredHeight(),wrapData.offset.y));

                invalidate();
                return true;
            }
        };


        scaleDetector = new ScaleGestureDetector(getContext(), scaleGestureListener);
        gestureDetector = new GestureDetector(this.getContext(), gestureListener1);

        // After each layout pass, for example when DragView changes the height, the offset is
        // recomputed with zero movement against the new measured size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if(wrapData == null){
                    return ;
                }

                wrapData.offset = new Offset (BitmapUtils.calcScrollOffsetX (0,wrapData.scale,getMeasuredWidth(),wrapData.offset.x)  ,
                        BitmapUtils.calcScrollOffsetY (0,wrapData.aspect,wrapData.scale,getMeasuredWidth(),getMeasuredHeight(),wrapData.offset.y));
            }
        });

    }

    /**
     * Shared model that all gestures and drawing read and modify: image, scale, offset, aspect and
     * recognised lines.
     */
    public WrapData wrapData;
    public void setWrapData(WrapData wrapData1){
        wrapData = wrapData1;
        invalidate();
    }
    public float lastX, lastY; // 记录上次触摸点的位置


    /**
     * Each redraw request also rebuilds the text of the checked lines in list order, each followed
     * by a newline. For example, lines "A" (checked) and "B" (unchecked) give "A\n". The bound
     * view is written and the device vibrates only when that text differs, so repeated calls with
     * the same selection stay silent.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        if(wrapData != null && bindText != null ){
            String lastText = bindText.getText().toString();
            List<ResultData.Lines> lines  =  wrapData.data.lines;
            StringBuilder stringBuilder = new StringBuilder();
            for (ResultData.Lines line : lines) {
                if(line.checked){
                    stringBuilder.append( line.text).append("\n");
                }
            }
            String nowText = stringBuilder.toString();
            if(!lastText.equals(nowText)){
                Logger.log("invalidate");
                bindText.setText(nowText);
                // Vibrates for 50 ms as feedback that the selection changed.
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }

        }
    }

    public Paint textPaint;
    public Paint pathPaint;
    public Paint bgPaint;
    public Paint checkedPaint;
    public Paint pressedPaint;

    @Override
    public void onDraw(Canvas canvas) {

        Log.i(TAG, "onDraw");
        super.onDraw(canvas);

        if(wrapData == null){
            return;
        }
        // Paints are created lazily on the first draw that has wrapData; pathPaint is also needed
        // by onTouchEvent's stroke test.
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint = new Paint(Paint.DITHER_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setStrokeWidth(1);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setTextSize(24);
        }

        if(pathPaint == null){
            pathPaint = new Paint();
            pathPaint = new Paint(Paint.DITHER_FLAG);
            pathPaint.setColor(SkinHelper.getSkinColor(getContext(), "color_main_function"));
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeWidth(BitmapUtils.dp2px(getContext(),5f));
            pathPaint.setAntiAlias(true);
            pathPaint.setDither(true);
        }

        if(bgPaint  == null){
            bgPaint = new Paint();
            bgPaint.setColor(Color.WHITE);
        }

        if(checkedPaint == null){
            checkedPaint = new Paint();
            checkedPaint.setColor(SkinHelper.getSkinColor(getContext(), "color_main_function_trans_50"));
            checkedPaint.setStyle(Paint.Style.FILL);

        }

        if(pressedPaint == null){
            pressedPaint = new Paint();
            pressedPaint.setColor(SkinHelper.getSkinColor(getContext(), "color_main_function_pressed"));
            pressedPaint.setStyle(Paint.Style.STROKE);
            pressedPaint.setStrokeWidth(2f);
        }

        // The image is drawn at the offset, with width scale times canvas width and height that
        // width times aspect. For example, a width of 1000, scale 1.0 and aspect 1.5 give the
        // rectangle (0, 0, 1000, 1500).
        double scale = wrapData.scale;
        Offset offset = wrapData.offset;

        double viewRight = offset.x + scale * canvas.getWidth();
        double viewBottom = offset.y + scale * canvas.getWidth() * wrapData.aspect;

        RectF rectF = new RectF((float)offset.x,(float)offset.y,(float)viewRight,(float)viewBottom);
        Rect rect1 =  BitmapUtils.makeRect(0,0,wrapData.imageWidth,wrapData.imageHeight);
        canvas.drawRect(rectF,bgPaint);
        // The whole bitmap, from (0, 0) to the image size, is stretched into the on-screen
        // rectangle.
        canvas.drawBitmap(wrapData.bitmap,rect1,rectF,bgPaint);
        // Checked lines are filled with the translucent colour, and unchecked lines get only a
        // thin outline.
        for (ResultData.Lines line : wrapData.data.lines) {
            Path path1 = line.getRect(wrapData.imageWidth,wrapData.imageHeight,canvas.getWidth(),scale,offset.x,offset.y);
            if(line.checked){
                canvas.drawPath(path1,checkedPaint);
            }else{
                canvas.drawPath(path1,pressedPaint);
            }
        }

        // 用背景色填充画布高度以下到图片右下角的区域
        Rect rect = BitmapUtils.makeRect (0,canvas.getHeight(), (int)viewRight,(int)viewBottom);
        canvas.drawRect(rect,bgPaint);

        // Drawn last so the stroke stays on top; it is empty except during a one-finger drag.
        canvas.drawPath(drawPath,pathPaint);
    }

    /**
     * Stroke of the current one-finger drag; it is reset on down and up.
     */
    public Path drawPath = new Path();
    /**
     * Zero means not yet sized; DragView writes clamped heights here and then requests layout.
     */
    public int viewHeight = 0;


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first measure, the height defaults to two thirds of the given width; for example,
        // 1080 gives 720. After that it changes only when viewHeight is written.
        if(viewHeight == 0){
            viewHeight = 2*MeasureSpec.getSize(widthMeasureSpec)/3;
        }

        // The height is always forced to exactly viewHeight, whatever the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The scale detector sees every event first, and while a pinch is in progress no other
        // handling runs.
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) {
            return true; // 处理捏合事件
        }
        // 确保GestureDetector处理双指滑动事件
        if (!scaleDetector.isInProgress() && gestureDetector.onTouchEvent(event)) {
            return true; //
        }
        // Only events the gesture detector did not consume reach the stroke drawing below.
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.reset();
                drawPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int pointer = event.getPointerCount();
                // Moves with more than one finger leave the stroke unchanged.
                if (pointer != 1) {
                    break;
                }

                // A quadratic segment through the previous point smooths the stroke.
                drawPath.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                Path path = new Path();
                // Turns the stroke into a filled outline of pathPaint's width, so the intersection
                // covers the visible stroke rather than a zero-width line; pathPaint must already
                // exist from onDraw.
                pathPaint.getFillPath(drawPath, path);
                for (ResultData.Lines line : wrapData.data.lines) {
                    Path path11 = line.getRect(wrapData.imageWidth,wrapData.imageHeight, getMeasuredWidth() ,wrapData.scale,wrapData.offset.x,wrapData.offset.y);

                    Path path12 = new Path();
                    path12.addPath(path);
                    // Any overlap between the stroke and a line's shape checks that line; dragging
                    // only checks lines and never unchecks them.
                    path12.op(path11, Path.Op.INTERSECT);

                    if(!path12.isEmpty()){
                        line.checked = true;
                    }
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger clears the stroke and redraws without it.
                drawPath.reset();
                invalidate();
                break;
        }

        // Every event is consumed so this view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Flips every line whose shape contains the point, so overlapping lines all flip. With refresh
     * false, the flags change without a redraw or text update.
     */
    public void toggleLinesAt(float touchX, float touchY,boolean refresh) {

            Log.i(TAG, "onSingleTapConfirmed  " + touchX + "  " + touchY);
            for (ResultData.Lines line : wrapData.data.lines) {
                Path path1 = line.getRect(wrapData.imageWidth , wrapData.imageHeight , getMeasuredWidth() , wrapData.scale,wrapData.offset.x,wrapData.offset.y);
                Region region1 = line.getRegion(wrapData.imageWidth , wrapData.imageHeight, getMeasuredWidth(), wrapData.scale,wrapData.offset.x,wrapData.offset.y);
                Region region = new Region();
                // The line's region is built from its path clipped to its bounding region before
                // the hit test on integer pixel coordinates.
                region.setPath(path1, region1);
                if (region.contains((int) touchX, (int) touchY)) {

                    if(refresh) {
                        line.checked = !line.checked;
                        invalidate();
                    }else{
                        line.checked = !line.checked;
                    }
                }
            }
    }
    /**
     * Static entry used by the select-all click handler to reach the private setTextState.
     */
    public static void updateTextState(CustomPaintView customPaintView, boolean targetStatus) {
        customPaintView.setTextState(targetStatus);
    }
}
