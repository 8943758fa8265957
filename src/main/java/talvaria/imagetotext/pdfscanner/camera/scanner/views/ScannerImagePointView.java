/*
 * An Android view that draws a four-corner outline over an image and lets the user reshape it by
 * dragging a corner or an edge midpoint. setCorners stores the corners and derives the four edge
 * midpoints. onDraw strokes the outline and, while canEdit is true, adds round corner handles and
 * pill-shaped edge nubs turned to follow each edge. onTouchEvent picks the handle nearest the
 * finger on press, moves one corner or a pair of corners on each move, clamps them into imageRect,
 * then recomputes midpoints and redraws. When a listener is set, it also moves and shows a
 * magnifier inside the ScannerImageLayout during a drag and hides it on release.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.helper.AppUtils;

import app.scanner.util.SkinHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ScannerImagePointView extends View {

    /**
     * Current corners in view pixels; a null topLeft means there is no shape yet, so drawing
     * returns early and touches go to the default handler.
     */
    public Point topLeft;
    public Point topRight;
    public Point bottomLeft;
    public Point bottomRight;

    /**
     * Edge midpoints derived from the corners by recomputeMidpoints; they position the edge nubs
     * and are four of the eight touch targets.
     */
    public Point topMid, leftMid, rightMid, bottomMid;

    /**
     * Copies of the corners taken on press; edge drags offset these copies by the total finger
     * travel rather than nudging the live corners move by move.
     */
    public Point dragStartTopLeft, dragStartTopRight, dragStartBottomLeft,
            dragStartBottomRight;
    public Point touchDownPoint;

    /**
     * Index of the grabbed handle in onTouchEvent's search order: 0 to 3 are topLeft, topRight,
     * bottomLeft, bottomRight, then 4 leftMid, 5 topMid, 6 rightMid, 7 bottomMid.
     */
    public int activeHandle;
    /**
     * Press position minus the grabbed handle's position, subtracted on each move so the handle
     * keeps its distance from the finger instead of jumping under it.
     */
    public Point touchOffset;
    /**
     * Share of finger travel applied to a dragged point; at 1.0 the damping term in onTouchEvent
     * drops out.
     */
    public float dragDamping = 1.0f;

    public RectF imageRect;

    public boolean canEdit = true;
    /**
     * When true, setCorners holds new corners back instead of applying them, and onDraw skips a
     * shape whose top-left corner is under 10 pixels on both axes.
     */
    public boolean ready = false;

    public float screenWidth;

    public Timer blinkTimer;
    public TimerTask blinkTask;

    public ScannerImagePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is also written to AppUtils.screenWidth; onDraw scales stroke width, handle
        // radius and nub size from it.
        screenWidth = AppUtils.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /* ---------------- utilities ---------------- */

    public Point pendingTopLeft;
    /**
     * With pendingTopLeft, these receive corners passed to setCorners while ready is true and a
     * full shape exists; the drawn shape stays unchanged.
     */
    public Point pendingTopRight;
    public Point pendingBottomLeft;
    public Point pendingBottomRight;

    /**
     * Returns the edge's slope angle in degrees, always between -90 and 90, so an edge gives the
     * same angle whichever end comes first. Example: a=(100,110), b=(300,90) gives atan(-20 /
     * -200), about 5.71 degrees.
     */
    public static float lineAngle(Point a, Point b) {
        float center_y = (b.y - a.y);
        float center_x = (a.x - b.x);
        double inv_tan = (float) Math.atan(center_y / center_x);
        inv_tan = inv_tan * 180 / Math.PI;
        return (float) inv_tan;
    }

    /**
     * Rounds the half-distance toward zero from the smaller coordinate, so the result is the same
     * for either argument order. Example: (10,20) and (15,40) give (12,30).
     */
    public static Point midpoint(Point a, Point b) {
        Point m = new Point();
        float xDist = Math.max(a.x, b.x) - Math.min(a.x, b.x);
        float yDist = Math.max(a.y, b.y) - Math.min(a.y, b.y);

        m.x = Math.min(a.x, b.x) + (int) (xDist / 2);
        m.y = Math.min(a.y, b.y) + (int) (yDist / 2);

        return m;
    }

    /* ---------------- model ---------------- */

    public final void recomputeMidpoints() {
        // Only topLeft is tested, so the other three corners must be non-null whenever topLeft is.
        if (topLeft == null) return;
        topMid = midpoint(topLeft, topRight);
        leftMid = midpoint(topLeft, bottomLeft);
        rightMid = midpoint(topRight, bottomRight);
        bottomMid = midpoint(bottomLeft, bottomRight);
    }

    /**
     * Arguments come in clockwise order (bottomRight before bottomLeft), unlike the field order.
     */
    public void setCorners(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        // The new corners are applied at once if any corner is missing, if the new topLeft is
        // null, or if ready is false.
        if (topLeft == null || this.topLeft == null || this.topRight == null || this.bottomLeft == null || this.bottomRight == null || !ready){
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;
            recomputeMidpoints();
            invalidate();
        } else {
            pendingTopLeft = topLeft;
            pendingTopRight = topRight;
            pendingBottomLeft = bottomLeft;
            pendingBottomRight = bottomRight;
        }

    }

    /* ---------------- drawing ---------------- */

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (topLeft == null) return;

        // Draws nothing while ready is set and the top-left corner lies near the origin.
        if (ready && topLeft.x < 10 && topLeft.y < 10) {
            return;
        }


        // Each handle is painted twice: filled with the translucent white box paint, then outlined
        // with the stroke paint.
        Paint fill = new Paint();
        fill.setColor(SkinHelper.getSkinColor(getContext(), "color_main_function"));
        fill.setStyle(Paint.Style.FILL);

        Paint box = new Paint();
        box.setColor(0xCCFFFFFF);
        box.setStyle(Paint.Style.FILL);

        Paint paint = new Paint();
        paint.setColor(SkinHelper.getSkinColor(getContext(), "color_main_function"));
        // Example: a 1080-pixel-wide screen gives a 4.32-pixel stroke.
        paint.setStrokeWidth(screenWidth * 0.004f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        /* edges */
        canvas.drawLine(topLeft.x, topLeft.y, topRight.x, topRight.y, paint);
        canvas.drawLine(topRight.x, topRight.y, bottomRight.x, bottomRight.y, paint);
        canvas.drawLine(bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y, paint);
        canvas.drawLine(bottomLeft.x, bottomLeft.y, topLeft.x, topLeft.y, paint);

        // A read-only shape shows only its outline, with no handles.
        if (!canEdit) return;

        // Corner handle radius; 21.6 pixels on a 1080-pixel screen.
        float sw = screenWidth * 0.02f;

        /* corner handles */
        canvas.drawCircle(topLeft.x, topLeft.y, sw, box);
        canvas.drawCircle(topLeft.x, topLeft.y, sw, paint);
        canvas.drawCircle(topRight.x, topRight.y, sw, box);
        canvas.drawCircle(topRight.x, topRight.y, sw, paint);
        canvas.drawCircle(bottomRight.x, bottomRight.y, sw, box);
        canvas.drawCircle(bottomRight.x, bottomRight.y, sw, paint);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, sw, box);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, sw, paint);

        float angle;
        // The nub measures 10% by 3% of screen width. The casts bind before the halving, so on
        // 1080 pixels nw 108 gives a half-width of 54, and nh 32.4 becomes 32, giving a
        // half-height and corner radius of 16.
        float nw = screenWidth * 0.1f;
        float nh = screenWidth * 0.03f;

        /* top mid */
        angle = lineAngle(topLeft, topRight);
        // Each nub is drawn on a canvas turned by -angle around its midpoint, then turned back by
        // +angle so the next nub starts unrotated.
        canvas.rotate(-angle, topMid.x, topMid.y);
        RectF top = new RectF(
                topMid.x - (int) nw / 2, topMid.y - (int) nh / 2,
                topMid.x + (int) nw / 2, topMid.y + (int) nh / 2);
        canvas.drawRoundRect(top, (int) nh / 2, (int) nh / 2, box);
        canvas.drawRoundRect(top, (int) nh / 2, (int) nh / 2, paint);
        canvas.rotate(angle, topMid.x, topMid.y);

        /* right mid */
        angle = lineAngle(topRight, bottomRight);
        canvas.rotate(-angle, rightMid.x, rightMid.y);
        RectF right = new RectF(
                rightMid.x - (int) nw / 2, rightMid.y - (int) nh / 2,
                rightMid.x + (int) nw / 2, rightMid.y + (int) nh / 2);
        canvas.drawRoundRect(right, (int) nh / 2, (int) nh / 2, box);
        canvas.drawRoundRect(right, (int) nh / 2, (int) nh / 2, paint);
        canvas.rotate(angle, rightMid.x, rightMid.y);

        /* bottom mid */
        angle = lineAngle(bottomRight, bottomLeft);
        canvas.rotate(-angle, bottomMid.x, bottomMid.y);
        RectF bottom = new RectF(
                bottomMid.x - (int) nw / 2, bottomMid.y - (int) nh / 2,
                bottomMid.x + (int) nw / 2, bottomMid.y + (int) nh / 2);
        canvas.drawRoundRect(bottom, (int) nh / 2, (int) nh / 2, box);
        canvas.drawRoundRect(bottom, (int) nh / 2, (int) nh / 2, paint);
        canvas.rotate(angle, bottomMid.x, bottomMid.y);

        /* left mid */
        angle = lineAngle(bottomLeft, topLeft);
        canvas.rotate(-angle, leftMid.x, leftMid.y);
        RectF left = new RectF(
                leftMid.x - (int) nw / 2, leftMid.y - (int) nh / 2,
                leftMid.x + (int) nw / 2, leftMid.y + (int) nh / 2);
        canvas.drawRoundRect(left, (int) nh / 2, (int) nh / 2, box);
        canvas.drawRoundRect(left, (int) nh / 2, (int) nh / 2, paint);
        canvas.rotate(angle, leftMid.x, leftMid.y);
    }

    /* ---------------- touch ---------------- */

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches fall through to the default handler when there is no shape or editing is off.
        if (topLeft == null || !canEdit)
            return super.onTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownPoint = new Point((int) ev.getX(), (int) ev.getY());
            // Finds the nearest of the eight handles. Because the test is <=, a tie goes to the
            // later index, so a midpoint lying on a corner wins over that corner.
            float min = 99999;
            Point[] pts = {
                    topLeft, topRight, bottomLeft, bottomRight,
                    leftMid, topMid, rightMid, bottomMid
            };
            for (int i = 0; i < pts.length; i++) {
                float distX = pts[i].x - touchDownPoint.x;
                float distY = pts[i].y - touchDownPoint.y;
                float d = (float) Math.sqrt(distY * distY + distX * distX);
                if (d <= min) {
                    activeHandle = i;
                    touchOffset = new Point(
                            touchDownPoint.x - pts[i].x,
                            touchDownPoint.y - pts[i].y
                    );
                    min = d;
                }
            }
            // Copies are needed because edge drags change the live corners in place.
            dragStartTopLeft = new Point(topLeft);
            dragStartTopRight = new Point(topRight);
            dragStartBottomLeft = new Point(bottomLeft);
            dragStartBottomRight = new Point(bottomRight);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            Point hit = new Point((int) ev.getX(), (int) ev.getY());

            // Example: a corner pressed 5 pixels left of the finger (offset x 5) and moved to x
            // 260 targets x 255.
            float targetX = hit.x - touchOffset.x;
            float targetY = hit.y - touchOffset.y;

            // Damping pulls the target back toward the press point by (1 - dragDamping) of the
            // travel. With dragDamping 0.5, a press at 200, hit at 260 and offset 5, x becomes 260
            // - 30 - 5 = 225. A press on either axis at 0 skips damping.
            if (touchDownPoint.x != 0 && touchDownPoint.y != 0) {
                targetX = hit.x - (1.0f - dragDamping) *
                        (hit.x - touchDownPoint.x) - touchOffset.x;
                targetY = hit.y - (1.0f - dragDamping) *
                        (hit.y - touchDownPoint.y) - touchOffset.y;
            }

            // Total finger travel since the press; edge drags use it undamped and without
            // touchOffset.
            float dx = hit.x - touchDownPoint.x;
            float dy = hit.y - touchDownPoint.y;

            Point p = new Point((int) targetX, (int) targetY);
            // Clamps the target into imageRect. setImageRect must have been called before any
            // move, since imageRect is read here.
            p.x = (int) Math.max(p.x, imageRect.left);
            p.y = (int) Math.max(p.y, imageRect.top);
            p.x = (int) Math.min(p.x, imageRect.left + imageRect.width());
            p.y = (int) Math.min(p.y, imageRect.top + imageRect.height());

            // A corner drag swaps in the new clamped point object; for edge handles, p is computed
            // but only steers the magnifier.
            if (activeHandle == 0) topLeft = p;
            if (activeHandle == 1) topRight = p;
            if (activeHandle == 2) bottomLeft = p;
            if (activeHandle == 3) bottomRight = p;

            // An edge drag translates both corners of that edge from their press-time copies. Each
            // corner is clamped on its own, so an edge pushed against the bounds can change shape
            // instead of stopping.
            if (activeHandle == 4) {
                topLeft.x = dragStartTopLeft.x + (int) dx;
                topLeft.y = dragStartTopLeft.y + (int) dy;
                topLeft.x = (int) Math.max(topLeft.x, imageRect.left);
                topLeft.y = (int) Math.max(topLeft.y, imageRect.top);
                topLeft.x = (int) Math.min(topLeft.x, imageRect.left + imageRect.width());
                topLeft.y = (int) Math.min(topLeft.y, imageRect.top + imageRect.height());

                bottomLeft.x = dragStartBottomLeft.x + (int) dx;
                bottomLeft.y = dragStartBottomLeft.y + (int) dy;
                bottomLeft.x = (int) Math.max(bottomLeft.x, imageRect.left);
                bottomLeft.y = (int) Math.max(bottomLeft.y, imageRect.top);
                bottomLeft.x = (int) Math.min(bottomLeft.x, imageRect.left + imageRect.width());
                bottomLeft.y = (int) Math.min(bottomLeft.y, imageRect.top + imageRect.height());
            }

            if (activeHandle == 5) {
                topLeft.x = dragStartTopLeft.x + (int) dx;
                topLeft.y = dragStartTopLeft.y + (int) dy;
                topLeft.x = (int) Math.max(topLeft.x, imageRect.left);
                topLeft.y = (int) Math.max(topLeft.y, imageRect.top);
                topLeft.x = (int) Math.min(topLeft.x, imageRect.left + imageRect.width());
                topLeft.y = (int) Math.min(topLeft.y, imageRect.top + imageRect.height());

                topRight.x = dragStartTopRight.x + (int) dx;
                topRight.y = dragStartTopRight.y + (int) dy;
                topRight.x = (int) Math.max(topRight.x, imageRect.left);
                topRight.y = (int) Math.max(topRight.y, imageRect.top);
                topRight.x = (int) Math.min(topRight.x, imageRect.left + imageRect.width());
                topRight.y = (int) Math.min(topRight.y, imageRect.top + imageRect.height());
            }

            if (activeHandle == 6) {
                bottomRight.x = dragStartBottomRight.x + (int) dx;
                bottomRight.y = dragStartBottomRight.y + (int) dy;
                bottomRight.x = (int) Math.max(bottomRight.x, imageRect.left);
                bottomRight.y = (int) Math.max(bottomRight.y, imageRect.top);
                bottomRight.x = (int) Math.min(bottomRight.x, imageRect.left + imageRect.width());
                bottomRight.y = (int) Math.min(bottomRight.y, imageRect.top + imageRect.height());

                topRight.x = dragStartTopRight.x + (int) dx;
                topRight.y = dragStartTopRight.y + (int) dy;
                topRight.x = (int) Math.max(topRight.x, imageRect.left);
                topRight.y = (int) Math.max(topRight.y, imageRect.top);
                topRight.x = (int) Math.min(topRight.x, imageRect.left + imageRect.width());
                topRight.y = (int) Math.min(topRight.y, imageRect.top + imageRect.height());
            }

            if (activeHandle == 7) {
                bottomRight.x = dragStartBottomRight.x + (int) dx;
                bottomRight.y = dragStartBottomRight.y + (int) dy;
                bottomRight.x = (int) Math.max(bottomRight.x, imageRect.left);
                bottomRight.y = (int) Math.max(bottomRight.y, imageRect.top);
                bottomRight.x = (int) Math.min(bottomRight.x, imageRect.left + imageRect.width());
                bottomRight.y = (int) Math.min(bottomRight.y, imageRect.top + imageRect.height());

                bottomLeft.x = dragStartBottomLeft.x + (int) dx;
                bottomLeft.y = dragStartBottomLeft.y + (int) dy;
                bottomLeft.x = (int) Math.max(bottomLeft.x, imageRect.left);
                bottomLeft.y = (int) Math.max(bottomLeft.y, imageRect.top);
                bottomLeft.x = (int) Math.min(bottomLeft.x, imageRect.left + imageRect.width());
                bottomLeft.y = (int) Math.min(bottomLeft.y, imageRect.top + imageRect.height());
            }

            // Midpoints must follow the corners before redrawing, because nubs and the next press
            // read them.
            recomputeMidpoints();
            invalidate();

            if (pointListener != null) {
                // The listener must be a ScannerImageLayout.PointMoveListener, since the cast
                // throws otherwise; its layout supplies the magnifier views.
                ScannerImageLayout.PointMoveListener moveListener = (ScannerImageLayout.PointMoveListener) pointListener;
                Objects.requireNonNull(moveListener);
                ScannerImageLayout layout = moveListener.layout;
                // shift the magnified image so the dragged point sits in the middle of the zoom window
                float relX = p.x - layout.imageLeft;
                float relY = p.y - layout.imageTop;
                // Example: relX 100, scale 3 and a 300-pixel window give a left margin of -150, so
                // preview pixel 300 sits at the window's centre.
                float scale = (float) layout.previewImage.getWidth() / layout.imageView.getWidth();
                float marginLeft = -(relX * scale) + layout.clipContainer.getWidth() / 2;
                float marginTop = -(relY * scale) + layout.clipContainer.getHeight() / 2;
                LinearLayout.LayoutParams zoomImageParams = (LinearLayout.LayoutParams) layout.previewImage.getLayoutParams();
                zoomImageParams.leftMargin = (int) marginLeft;
                zoomImageParams.topMargin = (int) marginTop;
                layout.previewImage.setLayoutParams(zoomImageParams);
                // place the zoom window on the half opposite the dragged point
                float zoomLeft = p.x < layout.getWidth() / 2
                        ? layout.getWidth() - 40 - layout.clipContainer.getWidth() : 40.0f;
                // Example: layout width 1080, window 300 and p.x 200 put the window at left 740.
                // The point overlay is given the same params object, so it stays aligned with the
                // window.
                RelativeLayout.LayoutParams zoomParams = (RelativeLayout.LayoutParams) layout.clipContainer.getLayoutParams();
                zoomParams.leftMargin = (int) zoomLeft;
                zoomParams.topMargin = 40;
                layout.clipContainer.setLayoutParams(zoomParams);
                layout.pointContainer.setLayoutParams(zoomParams);
                layout.pointContainer.setVisibility(View.VISIBLE);
                layout.clipContainer.setVisibility(View.VISIBLE);
            }
        }

        // Lifting the finger hides the magnifier and its point overlay; corners stay where the
        // last move left them.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (pointListener != null) {
                ScannerImageLayout.PointMoveListener moveListener = (ScannerImageLayout.PointMoveListener) pointListener;
                moveListener.layout.pointContainer.setVisibility(View.INVISIBLE);
                moveListener.layout.clipContainer.setVisibility(View.INVISIBLE);
            }
        }

        // Consuming every event while editable keeps the later move and up events coming to this
        // view.
        return true;
    }

    /* ---------------- listener ---------------- */

    public interface PointListener {

    }

    /**
     * Holds no methods; onTouchEvent casts it to ScannerImageLayout.PointMoveListener, and null
     * turns the magnifier off.
     */
    public PointListener pointListener = null;

    public void setPointListner(PointListener listener) {
        this.pointListener = listener;
    }

    /**
     * The rectangle is stored by reference and is only read during moves.
     */
    public void setImageRect(RectF rect) {
        imageRect = rect;
    }

    /**
     * Takes effect on the next draw and the next touch; no redraw is requested here.
     */
    public void setCanEdit(boolean value) {
        canEdit = value;
    }
}
