/*
 * Collects finger drags into strokes and renders them into an offscreen bitmap that is then copied
 * onto the view. Touch events fill currentPoints, and on lift those points become a Stroke
 * appended to strokes, after any undone strokes are dropped. Undo and redo only flip
 * Stroke.active, and each onDraw clears the bitmap and replays every active stroke plus the drag
 * in progress. Nothing is drawn or captured until canDraw is set and both bitmap and drawCanvas
 * are non-null.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.view.BitmapCanvasInitializer;

import java.util.ArrayList;
import java.util.List;

public class AnnotDrawView extends View {

    /**
     * Points of the drag in progress. The list is reset on each down and on lift, and is previewed
     * only once it holds more than three points.
     */
    public List<Point> currentPoints;
    /**
     * Finished strokes in drawing order. As undo, redo and onTouchEvent keep it, the inactive
     * strokes always form the tail of the list.
     */
    public List<Stroke> strokes;

    public boolean smooth = true;
    public int color = Color.WHITE;
    public float strokeWidth = 10.0f;

    /**
     * Reactivates the earliest inactive stroke. Because inactive strokes sit at the end, this is
     * the one undone most recently; with nothing undone, it only repaints.
     */
    public void redo() {
        for (int i=0;i<strokes.size(); i++) {
            if (strokes.get(i).active == false) {
                strokes.get(i).active = true;
                break;
            }
        }
        invalidate();
    }

    /**
     * Walks back from the end and deactivates the last active stroke, keeping it in the list for
     * redo. Example: with A, B and C all active, two undos leave B and C inactive, and one redo
     * then restores B.
     */
    public void undo() {
        int prevIndex = strokes.size();
        while (--prevIndex>=0){
            System.out.println("prev:"+prevIndex+"; active:"+strokes.get(prevIndex).active);
            if (strokes.get(prevIndex).active) {
                strokes.get(prevIndex).active = false;
                break;
            }
        }
        invalidate();
    }

    public void clearStrokes() {
        strokes.clear();
        invalidate();
    }

    /**
     * Affects only strokes started afterwards and the live preview; finished strokes keep the
     * style stored in them.
     */
    public void setPenStyle(int c, float sw, boolean smooth) {
        this.color = c;
        this.strokeWidth = sw;
        this.smooth = smooth;
        invalidate();
    }

    public Bitmap bitmap;
    public Canvas drawCanvas;
    /**
     * Gates both rendering and touch capture; while it is false, touches fall through to the
     * default View handling.
     */
    public boolean canDraw;

    public AnnotDrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);


        currentPoints = new ArrayList<Point>();
        strokes = new ArrayList<Stroke>();
        // The initializer runs later from the view's message queue, so the first draws may find
        // bitmap and drawCanvas still null.
        post(new BitmapCanvasInitializer(this));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!canDraw) {
           return;
        }
        if (drawCanvas == null || bitmap == null) return;

        // The corner radius rounds the joints between the straight segments of smooth strokes.
        float r = 200f;
        CornerPathEffect cornerPE = new CornerPathEffect(r);

        Paint paintPencil = new Paint();
        paintPencil.setStyle(Paint.Style.STROKE);
        paintPencil.setStrokeWidth(this.strokeWidth);
        paintPencil.setColor(color);
        paintPencil.setAlpha(0);
        paintPencil.setAntiAlias(true);
        paintPencil.setDither(true);
        paintPencil.setStrokeCap(Paint.Cap.ROUND);
        paintPencil.setStrokeJoin(Paint.Join.ROUND);
        // With CLEAR, non-smooth strokes erase the bitmap pixels under them instead of painting a
        // color.
        paintPencil.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        Paint paintSmoothPencil = new Paint();
        paintSmoothPencil.setStyle(Paint.Style.STROKE);
        paintSmoothPencil.setAntiAlias(true);
        paintSmoothPencil.setDither(true);
        paintSmoothPencil.setStrokeCap(Paint.Cap.ROUND);
        paintSmoothPencil.setStrokeJoin(Paint.Join.ROUND);
        paintSmoothPencil.setPathEffect(cornerPE);

        // Wipes the bitmap to transparent so each frame replays the stroke list from scratch,
        // which is how undone strokes disappear.
        drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);


        for(Stroke s : strokes) {
            if (!s.active) {
                continue;
            }
            Paint p;
            if (s.smooth) {
                p = paintSmoothPencil;
            } else {
                p = paintPencil;
            }
            // Both paints are shared by all strokes, so width and color are set again for each
            // stroke before it is drawn.
            p.setStrokeWidth(s.width);
            p.setColor(s.color);
            Path path = new Path();
            for (int j=0; j<s.points.size(); j++) {
                Point point = (Point)s.points.get(j);
                if (j == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            drawCanvas.drawPath(path, p);
        }
        
        {
            // Preview of the unfinished drag, drawn with the current pen settings on top of the
            // finished strokes.
            Paint p;
            if (smooth) {
                p = paintSmoothPencil;
            } else {
                p = paintPencil;
            }
            p.setStrokeWidth(strokeWidth);
            p.setColor(color);
            if (currentPoints.size()>3) {
                Path path = new Path();
                for (int i=0; i<currentPoints.size(); i++) {
                    Point point = (Point)currentPoints.get(i);
                    if (i == 0) {
                        path.moveTo(point.x, point.y);
                    } else {
                        path.lineTo(point.x, point.y);
                    }
                }
                drawCanvas.drawPath(path, p);
            }
        }

        canvas.drawBitmap(bitmap, 0, 0, new Paint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return super.onTouchEvent(event);
        }
        
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentPoints.clear();
            currentPoints.add(new Point((int)event.getX(), (int)event.getY()));
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentPoints.add(new Point((int)event.getX(), (int)event.getY()));
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Drags of three points or fewer are discarded instead of becoming strokes.
            if (currentPoints.size()>3) {
                // Drawing after an undo drops the undone strokes for good. The index is stepped
                // back because remove shifts the next element into slot i.
                for (int i=0; i<strokes.size(); i++) {
                    if (strokes.get(i).active == false)
                    {
                        //remove inactive strokes
                        strokes.remove(i);
                        i--;
                    }
                }
                // The constructor copies the point list, so clearing currentPoints below leaves
                // the new stroke intact.
                Stroke stroke = new Stroke(this.currentPoints, this.color, this.strokeWidth, this.smooth);
                strokes.add(stroke);
            }
            
            currentPoints.clear();
        }
        invalidate();

        // The listener is called for every handled event, including short drags that were
        // discarded.
        if (annotListener != null) {
            annotListener.onTouch(event);
        }
        // Returning true claims the gesture, which keeps move and up events coming after the down.
        return true;
    }

    public interface OnTouchEventListener {
        void onTouch(MotionEvent event);
    }

    public OnTouchEventListener annotListener;

    public void setAnnotDrawListner(OnTouchEventListener onTouchEventListener) {
        annotListener = onTouchEventListener;
    }


    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        invalidate();
    }

    public AnnotDrawView(Context context) {
        super(context);
        this.currentPoints = new ArrayList<Point>();
        this.strokes = new ArrayList<Stroke>();
        post(new BitmapCanvasInitializer(this));
    }

    public static class Stroke {
        public List<Point> points;
        public int color;
        public float width;
        public boolean smooth;

        /**
         * Set on creation; undo and redo toggle this flag instead of removing the stroke.
         */
        public boolean active;

        public Stroke(List<Point> p, int c, float w, boolean s) {
            this.points = new ArrayList<Point>();
            for (Point point : p) {
                this.points.add(point);
            }
            this.color = c;
            this.width = w;
            this.smooth = s;
            this.active = true;
        }
    }

}
