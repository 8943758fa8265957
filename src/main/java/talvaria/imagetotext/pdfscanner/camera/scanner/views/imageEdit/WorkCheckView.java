/*
 * Displays a page bitmap that is scaled and shifted by the shared WrapData, and draws a marker
 * over each checked item. The user can pinch to zoom, drag with two fingers to pan, and tap items.
 * Touches go to the scale detector first, then to the gesture detector. Both rewrite
 * wrapData.scale and wrapData.offset and then redraw, while onDraw and handleTap read those same
 * fields to map items onto the screen. showSelection and updateHeight change viewHeight, which
 * onMeasure forces as the exact height, and a global layout listener recomputes the offset once
 * the new size is known.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views.imageEdit;

import app.scanner.util.DisplayUtils;
import app.scanner.util.BitmapUtils;
import app.util.text.TextBuilders;
import app.scanner.core.common.base.view.edit.ImageOffset;
import app.scanner.core.base.common.view.check.WrapData;

import app.common.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.WorkCheckActivity.ItemClickHandler;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.WorkCheckBean;

import com.yalantis.ucrop.R;

import java.util.List;

public class WorkCheckView extends LinearLayout {
    public WrapData wrapData;
    public Paint bgPaint,textPaint;
    public Bitmap rightBitmap,errorBitmap;
    /**
     * Zoom level captured when a pinch begins; every onScale step derives the new scale from this
     * base rather than from the previous step.
     */
    public double baseScale = 0;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    /**
     * Running total of (scale factor − 1) over one pinch, reset to 0 in onScaleBegin; for example,
     * factors 1.1 then 1.05 give 0.15.
     */
    public float pinchScale = 0;
    public ImageOffset savedOffset;
    /**
     * Exact pixel height forced in onMeasure; 0 means not yet chosen, and onMeasure then fills in
     * the full default height.
     */
    public int viewHeight = 0;
    public String text="";
    /**
     * Index into wrapData.items of the item whose bubble is drawn with text; -1 means no item is
     * selected.
     */
    public int spos =-1;
    /**
     * Set after the first selection shrinks the view, and never cleared here, so only that first
     * non -1 selection reduces the height.
     */
    public boolean once=false;
    /**
     * Passing -1 clears the selection, resets the zoom to 1 and restores the tall layout. The
     * offset is left alone here, and the layout listener re-derives it after the new height is
     * applied.
     */
    public void showSelection(String s,int position){
        Logger.log("myScale: "+ wrapData.scale);
        spos=position;
        text=s;
        requestLayout();
        invalidate();
        if(position!=-1){
            if(!once) {
                updateHeight(false);
                once=true;
            }
        }else{
            wrapData.scale=1;
            updateHeight(true);
        }

    }
    /**
     * With b true the height is the screen height less dpToPx(210); with b false it is one third
     * of the screen, for example 800 px on a 2400 px screen.
     */
    public void updateHeight(boolean b){
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels-DisplayUtils.dpToPx(getContext(),210);;
        int min = b?heightPixels:displayMetrics.heightPixels/3;
        viewHeight = min;
        requestLayout();
    }
    public WorkCheckView.OnItemClickListener onItemClickListener = null;
    /**
     * Has no methods; handleTap casts whatever is set here to ItemClickHandler to reach the
     * activity, so any other implementation fails that cast when an error item is tapped.
     */
    public interface OnItemClickListener {

    }



    public WorkCheckView(Context context) {
        super(context);
        initGestures();
    }

    public WorkCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures();
    }

    public WorkCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures();
    }

    public final void initGestures() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                // Accumulating the per-event factor minus one keeps a running delta for the whole
                // gesture instead of multiplying factors together.
                pinchScale += detector.getScaleFactor() - 1;


                float newScale = DisplayUtils.calculateScale(baseScale, pinchScale);
                wrapData.scale=(newScale);

                // Both offsets are computed from the offset saved at pinch start, so each step
                // re-derives the position from one fixed starting point and steps do not compound.
                float offsetX = DisplayUtils.calculateScaledOffsetX(newScale,baseScale,getMeasuredWidth(),savedOffset.x);
                float offsetY = DisplayUtils.calculateScaledOffsetY(newScale,baseScale,getMeasuredWidth(),getMeasuredHeight(),savedOffset.y,wrapData.aspectRatio);
                wrapData.offset=(new ImageOffset(offsetX,offsetY));
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // 记录捏合开始时的基准状态
                baseScale = wrapData.scale;
                // Assumes setWrapData has already supplied data, since wrapData is dereferenced
                // here without a null check.
                savedOffset = wrapData.offset;
                pinchScale = 0;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // 捏合结束
            }
        });

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only two-finger drags pan; returning false for a single finger lets onTouchEvent
                // fall through to its own redraw handling.
                if (e2.getPointerCount() != 2) return false;

                float offsetX = DisplayUtils.calculateScrollOffsetX(distanceX,wrapData.scale,getMeasuredWidth(),wrapData.offset.x);
                float offsetY = DisplayUtils.calculateScrollOffsetY(distanceY,wrapData.aspectRatio,wrapData.scale,getMeasuredWidth(),getMeasuredHeight(),wrapData.offset.y);

                wrapData.offset=(new ImageOffset(offsetX,offsetY));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Limits the hit test to the release of a one-finger tap.
                if(e.getAction()== MotionEvent.ACTION_UP&&e.getPointerCount()==1) {
                    handleTap(e.getX(),e.getY(),true);
                }
                return super.onSingleTapUp(e);
            }

            // 双击事件
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                // This callback fires for the down, move and up of the second tap, so the
                // ACTION_UP check makes the hit test run once for that tap.
                if(e.getAction()== MotionEvent.ACTION_UP&&e.getPointerCount()==1) {
                    handleTap(e.getX(),e.getY(),true);
                }

                return super.onDoubleTapEvent(e);
            }

        });
        // 监听布局完成，确保尺寸正确
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (wrapData==null) {
                    return;
                }
                // Running the scroll calculation with zero distance re-derives the offset against
                // the newly measured width and height without panning, for example after
                // updateHeight changes the height.
                float offsetX = DisplayUtils.calculateScrollOffsetX(0,wrapData.scale,getMeasuredWidth(),wrapData.offset.x);
                float offsetY = DisplayUtils.calculateScrollOffsetY(0,wrapData.aspectRatio,wrapData.scale,getMeasuredWidth(),getMeasuredHeight(),wrapData.offset.y);
                wrapData.offset=(new ImageOffset(offsetX,offsetY));

            }
        });
    }

    /**
     * Maps each item to screen coordinates with the current scale and offset and tests the point
     * against it. The loop does not stop at the first hit, so with overlapping rectangles every
     * matching error item opens its detail, and the last one leaves its index in currentIndex.
     * Non-error items are ignored.
     */
    public void handleTap(float x,float y,boolean b){
        Log.i("CustomPaintView","onSingleTapConfirmed  "+x+"  "+y);
        if (wrapData==null) {
            return;
        }
        List<WorkCheckBean> rectList = wrapData.items;
        for (int i=0;i<rectList.size();i++){
            WorkCheckBean workCheckBean = rectList.get(i);
            Rect rect = workCheckBean.getRect(wrapData.bitmapWidth, wrapData.bitmapHeight, getMeasuredWidth(), wrapData.scale, wrapData.offset.x, wrapData.offset.y);
            if(rect.contains((int)x,(int)y)){

                if (b&& onItemClickListener != null) {
                    if(workCheckBean.isError()) {
                        WorkCheckActivity activity = ((ItemClickHandler) onItemClickListener).activity;
                        activity.currentIndex = i;
                        activity.showErrorDetail(workCheckBean);
                    }
                }

            }
        }
    }

    @Override
    public void invalidate(){
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.i("CustomPaintView","onDraw");
        super.onDraw(canvas);
        if (wrapData==null) {
            return;
        }

        if (bgPaint==null) {
            bgPaint = new Paint();
            bgPaint.setColor(Color.WHITE);
        }
        if (textPaint==null) {
            textPaint = new Paint();
        }

        rightBitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.iv_right);
        errorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_work_check_error);

        double scale = wrapData.scale;
        ImageOffset offset = wrapData.offset;
        // Image rectangle in view space: its width is scale × canvas width and its height follows
        // from aspectRatio. For example, width 1000, scale 1.5, aspect 1.4 and offset (−100, −50)
        // give (−100, −50, 1400, 2050).
        RectF rect =new RectF(offset.x,offset.y,(float) ((scale*canvas.getWidth())+offset.x),(float) ((scale*canvas.getWidth()*wrapData.aspectRatio)+offset.y));
        canvas.drawRect(rect,bgPaint);
        Rect bitmapRect = DisplayUtils.createRect(0,0,wrapData.bitmapWidth,wrapData.bitmapHeight);
        canvas.drawBitmap(wrapData.bitmap,bitmapRect,rect,bgPaint);

        for (int i=0;i<wrapData.items.size();i++){
            WorkCheckBean workCheckBean = wrapData.items.get(i);
            Rect rect2 = workCheckBean.getRect(wrapData.bitmapWidth, wrapData.bitmapHeight, canvas.getWidth(), scale, offset.x, offset.y);
            if(workCheckBean.isError()){
                // An error icon is stretched to fill the item rectangle, whereas a correct icon is
                // a fixed 30 × scale square placed at the rectangle's right edge.
                Bitmap bitmap = BitmapUtils.scaleBitmap(errorBitmap, rect2.right - rect2.left, rect2.bottom - rect2.top);
                canvas.drawBitmap(bitmap,rect2.left,rect2.top,bgPaint);
            }else{
                Bitmap bitmap = BitmapUtils.scaleBitmap(rightBitmap, (float) (30*scale), (float) (30*scale));
                canvas.drawBitmap(bitmap,rect2.right,TextBuilders.computeDivided(rect2.bottom,rect2.top,2,rect2.top),bgPaint);
            }
            if(spos!=-1&&spos==i) {
                textPaint.setColor(getResources().getColor(R.color.colorPrimary));
                // The bubble centre is horizontally centred on the item and sits 20 × scale above
                // its top, so the circle of radius 20 × scale just touches the item. The text
                // starts a quarter-radius left of centre with its baseline half a radius above the
                // item.
                float cx = rect2.right-(rect2.right-rect2.left)/2;
                float cy = rect2.top-(float) (20*scale);
                canvas.drawCircle(cx,cy,(float)(20*scale),textPaint);
                textPaint.setColor(getResources().getColor(R.color.black));
                textPaint.setTextSize((float) (20*scale));
                canvas.drawText(text,cx-(float)(20*scale)/4,rect2.top-(float)(20*scale)/2,textPaint);
            }
        }
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until showSelection or updateHeight picks a height, the view uses the tall default.
        if (viewHeight==0) {
            viewHeight = getResources().getDisplayMetrics().heightPixels - DisplayUtils.dpToPx(getContext(), 210);
        }
        // The height is forced to EXACTLY viewHeight whatever the parent requests; the width spec
        // passes through unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 优先分发给ScaleGestureDetector处理缩放手势
        scaleDetector.onTouchEvent(event);
        // While a pinch is active, the gesture detector receives nothing, so two fingers do not
        // also pan or tap.
        if (scaleDetector.isInProgress()) {
            return true; // 捏合缩放中，不处理其他手势
        }
        // 分发给GestureDetector处理拖动和双击手势
        if (!scaleDetector.isInProgress() && gestureDetector.onTouchEvent(event)) {
            return true; // 拖动/双击手势处理完成
        }
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked here, so secondary pointer up or down events match neither case;
        // returning true in all paths keeps this view receiving the rest of every gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // 刷新视图
                    invalidate();
                }
                break;
        }
        return true;
    }
    public void setOnItemClickListener(WorkCheckView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
    /**
     * Replaces the data that drawing, hit testing and gestures all read, then redraws; null makes
     * onDraw, handleTap and the layout listener return early.
     */
    public void setWrapData(WrapData list){
        wrapData = list;
        invalidate();
    }

}
