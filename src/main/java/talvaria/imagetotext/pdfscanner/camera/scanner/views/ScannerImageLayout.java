/*
 * Shows a bitmap fitted and centred inside the layout, with a draggable four-corner shape over it,
 * and converts those corners between bitmap pixels and view pixels for detection and cropping.
 * setImage must run first: it stores the bitmap, computes the fitted rect (imageLeft, imageTop and
 * the image view's layout size) and hands that rect to the point view. Every conversion divides by
 * that size. autoDetectCorners runs SmartCropper.scan on a worker thread, and a Handler orders the
 * result and sets it on the point view; resetCorners instead puts the corners on the image edges.
 * cropToScanRect, getPointArray and getPoints read the corners back in bitmap coordinates.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.view.CornerPointsUpdater;
import app.view.LayoutUpdater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.auto.crop.SmartCropper;
import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;

/**
 * 输出矩形边缘
 */
public class ScannerImageLayout extends RelativeLayout {

    /**
     * Checked only at the end of setImage, where true posts a LayoutUpdater to imageView.
     */
    public boolean pendingLayoutUpdate;
    /**
     * True from the start of autoDetectCorners until its Handler has set the corners; while set, a
     * second detection and resetCorners both return at once.
     */
    public boolean detecting;
    public Bitmap bitmap;
    public ImageView imageView;
    public ScannerImagePointView pointView;
    public float padding;//显示的图片距离边框多少像素
    public float imageTop;//图片距离view顶部的高度
    /**
     * Bitmap pixel size, not displayed size; rewritten from bitmap before conversions because
     * toViewPoint divides the displayed size by it.
     */
    public float imageWidth;
    public float imageHeight;
    public float imageLeft;//图片距离view左边的宽度
    public RelativeLayout pointContainer;
    public LinearLayout clipContainer;
    public ImageView previewImage;

    /**
     * Checked only for non-null at the end of setImage, where it posts a CornerPointsUpdater.
     */
    public float[] pendingPoints = null;

    public static class RoundOutlineProvider extends ViewOutlineProvider {

        public float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        /**
         * The outline is a rounded rect at the view's own origin, sized like the part of the view
         * visible on screen, so a partly clipped view gets a smaller outline.
         */
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            int leftMargin = 0;
            int topMargin = 0;
            Rect selfRect = new Rect(leftMargin, topMargin,
                    rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
            outline.setRoundRect(selfRect, radius);
        }
    }

    /**
     * Hands the point view this layout, so a dragged corner moves the magnifier over previewImage.
     */
    public static class PointMoveListener implements ScannerImagePointView.PointListener {

        public final ScannerImageLayout layout;

        public PointMoveListener(ScannerImageLayout layout) {
            this.layout = layout;
        }
    }

    public ScannerImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScannerImageLayout(Context context) {
        super(context);
        init();
    }

    public final void init() {
        inflate(getContext(), R.layout.f2, this);

        // 20 dp in pixels, left free on each side when setImage fits the image.
        padding = PubDevice.dip2px(getContext(), 20.0F);

        imageView = (ImageView) findViewById(R.id.px);
        pointView = (ScannerImagePointView) findViewById(R.id.zy);
        pointContainer = (RelativeLayout) findViewById(R.id.a28);
        clipContainer = (LinearLayout) findViewById(R.id.a29);
        previewImage = (ImageView) findViewById(R.id.a2_);
        pointView.setPointListner(new PointMoveListener(this));
    }

    /**
     * Maps a bitmap pixel to view pixels: scale by displayed size over bitmap size, add the image
     * offset, then add the extra offset. The argument is changed in place and returned. Example: a
     * bitmap 2000 wide shown 1000 wide at imageLeft 80, with x 500 and offsetX 3, gives
     * 0.5*500+80+3 = 333.
     */
    public static Point toViewPointWithOffset(ScannerImageLayout otherLayout, Point imagePoint, int offsetX, int offsetY) {
        RelativeLayout.LayoutParams lp = (LayoutParams) otherLayout.imageView.getLayoutParams();
        Point viewPoint = imagePoint;
        viewPoint.x = (int) ((lp.width / otherLayout.imageWidth) * viewPoint.x + otherLayout.imageLeft) + offsetX;
        viewPoint.y = (int) ((lp.height / otherLayout.imageHeight) * viewPoint.y + otherLayout.imageTop) + offsetY;
        return viewPoint;
    }

    /**
     * Same mapping with no extra offset; it also changes its argument, so callers build a fresh
     * Point for each corner.
     */
    public final Point toViewPoint(Point imagePoint) {
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        Point viewPoint = imagePoint;
        viewPoint.x = (int) ((lp.width / imageWidth) * viewPoint.x + imageLeft);
        viewPoint.y = (int) ((lp.height / imageHeight) * viewPoint.y + imageTop);
        return viewPoint;
    }

    /**
     * Inverse of toViewPoint, done on a copy: subtract the image offset, then scale by bitmap size
     * over displayed size. With the numbers above, 330 gives (330-80)*2000/1000 = 500. Both casts
     * truncate, so a round trip can drift by a pixel.
     */
    public final Point toImagePoint(Point viewPoint) {
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        Point imagePoint = new Point(viewPoint);
        imagePoint.x = (int) (imagePoint.x - imageLeft);
        imagePoint.y = (int) (imagePoint.y - imageTop);
        imagePoint.x = (int) ((float) imagePoint.x * bitmap.getWidth() / lp.width);
        imagePoint.y = (int) ((float) imagePoint.y * bitmap.getHeight() / lp.height);

        return imagePoint;
    }

    public void autoDetectCorners() {
        if (detecting) {
            return;
        }
        detecting = true;

        findViewById(R.id.a5c).setVisibility(View.VISIBLE);

        // Created on the calling thread, so handleMessage runs on that thread's Looper and can
        // update views when detection is started from the UI thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Point[] pArr = (Point[]) msg.obj;

                // top ends as the point with the smallest x, and left as the next smallest x other
                // than top, so together they are the two leftmost points.
                Point top = pArr[0];
                for (Point p : pArr) {
                    if (p != null) {
                        if (p.x < top.x) {
                            top = p;
                        }
                    }
                }

                Point left = top == pArr[0] ? pArr[1] : pArr[0];
                for (Point p : pArr) {
                    if (p != null) {
                        if (p.x < left.x) {
                            if (p != top) {
                                left = p;
                            }
                        }
                    }
                }

                // The upper of the two leftmost points becomes top (top-left) and the lower one
                // becomes left (bottom-left).
                if (left.y < top.y) {
                    Point temp = top;
                    top = left;
                    left = temp;
                }
                Point bottom = null;
                Point right = null;
                // The two remaining points fill bottom and then right, in array order.
                for (Point p : pArr) {
                    if (p != top) {
                        if (p != left) {
                            if (bottom == null) {
                                bottom = p;
                            } else {
                                right = p;
                            }
                        }
                    }
                }

                // The upper of the right pair becomes bottom. So top, bottom, right and left hold
                // top-left, top-right, bottom-right and bottom-left, the order setCorners
                // receives.
                if (right.y < bottom.y) {
                    Point temp = bottom;
                    bottom = right;
                    right = temp;
                }

                // Each corner is pulled inward by 0.3% of the shape's width and height; a
                // 1000-pixel gap from top-left to top-right gives offsetX 3. The offset is
                // measured in bitmap pixels but added after scaling to view pixels.
                double offsetAlpha = 0.003f;
                int offsetX = (int) (offsetAlpha * (bottom.x - top.x));
                int offsetY = (int) (offsetAlpha * (left.y - top.y));

                toViewPointWithOffset(ScannerImageLayout.this, top, offsetX, offsetY);
                toViewPointWithOffset(ScannerImageLayout.this, bottom, -1 * offsetX, offsetY);
                toViewPointWithOffset(ScannerImageLayout.this, right, -1 * offsetX, -1 * offsetY);
                toViewPointWithOffset(ScannerImageLayout.this, left, offsetX, -1 * offsetY);

                pointView.setCorners(top, bottom, right, left);

                findViewById(R.id.a5c).setVisibility(View.GONE);
                detecting = false;
            }
        };

        // Refreshes imageWidth and imageHeight before scanning, since the Handler's conversions
        // divide by them.
        new Thread() {
            @Override
            public void run() {
                Bitmap image = bitmap;
                imageWidth = image.getWidth();
                imageHeight = image.getHeight();

                Point[] pArr = SmartCropper.scan(image);

                Message msg = new Message();
                msg.obj = pArr;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Maps the four bitmap corners to view positions and compares them with the point view's
     * corners by exact x,y equality. The result is true only when all four match, as they do right
     * after resetCorners.
     */
    public boolean isCornersAtImageBounds(){
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        Point p1 = new Point(0, 0);
        toViewPoint(p1);
        Point p2 = new Point(bitmap.getWidth(), 0);
        toViewPoint(p2);
        Point p3 = new Point(bitmap.getWidth(), bitmap.getHeight());
        toViewPoint(p3);
        Point p4 = new Point(0, bitmap.getHeight());
        toViewPoint(p4);

        if (p1.equals(pointView.topLeft) && p2.equals(pointView.topRight)
                && p3.equals(pointView.bottomRight) && p4.equals(pointView.bottomLeft)) {
            return true;
        }else{
            return false;
        }
    }

    public Bitmap cropToScanRect(){
        //scanRectClip
        System.out.println("scanRectClip:start");
        // Untouched corners return the source bitmap itself rather than a crop.
        if(isCornersAtImageBounds()){
            return bitmap;
        }

        System.out.println("scanRectClip:not out");
        Point pt1 = toImagePoint(pointView.topLeft);
        Point pt2 = toImagePoint(pointView.topRight);
        Point pt3 = toImagePoint(pointView.bottomLeft);
        Point pt4 = toImagePoint(pointView.bottomRight);

        // Corners go to SmartCropper.crop clockwise: top-left, top-right, bottom-right,
        // bottom-left.
        Point[] points = new Point[4];
        points[0] = pt1;
        points[1] = pt2;
        points[2] = pt4;
        points[3] = pt3;

        Bitmap clipImage = null;
        // Any exception from crop is printed, and null is returned.
        try{
            clipImage = SmartCropper.crop(bitmap, points);
        }catch (Exception exc){
            exc.printStackTrace();
        }

        return clipImage;
    }

    /**
     * Puts the corners exactly on the displayed image edges, in the same top-left, top-right,
     * bottom-right, bottom-left order the detection path uses.
     */
    public void resetCorners() {
        if (detecting) {
            return;
        }

        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        Point p1 = new Point(0, 0);
        toViewPoint(p1);
        Point p2 = new Point(bitmap.getWidth(), 0);
        toViewPoint(p2);
        Point p3 = new Point(bitmap.getWidth(), bitmap.getHeight());
        toViewPoint(p3);
        Point p4 = new Point(0, bitmap.getHeight());
        toViewPoint(p4);

        pointView.setCorners(p1, p2, p3, p4);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Null until the point view has corners; otherwise returns bitmap-pixel corners in the
     * clockwise order cropToScanRect uses.
     */
    public Point[] getPointArray() {
        if (pointView.topLeft == null) {
            return null;
        }
        Point pt1 = toImagePoint(pointView.topLeft);
        Point pt2 = toImagePoint(pointView.topRight);
        Point pt3 = toImagePoint(pointView.bottomLeft);
        Point pt4 = toImagePoint(pointView.bottomRight);

        Point[] array = new Point[4];

        array[0] = pt1;
        array[1] = pt2;
        array[2] = pt4;
        array[3] = pt3;
        return  array;
    }

    /**
     * Null when there are no corners or they still cover the whole image. The flat array holds x,y
     * pairs for top-left, top-right, bottom-left and bottom-right, a different corner order from
     * getPointArray.
     */
    public float[] getPoints() {
        if (pointView.topLeft == null || isCornersAtImageBounds()) {
            return null;
        }
        Point pt1 = toImagePoint(pointView.topLeft);
        Point pt2 = toImagePoint(pointView.topRight);
        Point pt3 = toImagePoint(pointView.bottomLeft);
        Point pt4 = toImagePoint(pointView.bottomRight);

        float[] points = new float[8];

        points[0] = pt1.x;
        points[1] = pt1.y;
        points[2] = pt2.x;
        points[3] = pt2.y;
        points[4] = pt3.x;
        points[5] = pt3.y;
        points[6] = pt4.x;
        points[7] = pt4.y;

        return points;
    }

    public void setImage(final Bitmap image) {
        bitmap = image;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        imageView.setImageBitmap(bitmap);
        previewImage.setImageBitmap(bitmap);

        // These are the laid-out size, which is 0 before the first layout pass.
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float width = viewWidth - (padding * 2);
        float height = viewHeight - (padding * 2);

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        // Fits inside the padded area while keeping the aspect ratio: try full width, and if the
        // height then overflows, fit to height. Example: a 1080x1500 view with 60 px padding
        // leaves 960x1380. A 2000x3000 bitmap at width 960 would be 1440 tall, so it becomes
        // 920x1380, placed at left 80 and top 60.
        float widthScale = (width / bitmapWidth);
        float computeHeight = widthScale * bitmapHeight;
        if (computeHeight > height) {
            width = (height / bitmapHeight) * bitmapWidth;
        } else {
            height = computeHeight;
        }

        float imageViewTop = (viewHeight - height) / 2;
        float imageViewLeft = (viewWidth - width) / 2;

        imageTop = imageViewTop;
        imageLeft = imageViewLeft;

        // toViewPoint and toImagePoint read this width and height back as the displayed image
        // size.
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.leftMargin = (int) imageViewLeft;
        lp.topMargin = (int) imageViewTop;
        lp.width = (int) width;
        lp.height = (int) height;
        imageView.setLayoutParams(lp);

        RectF rect = new RectF(imageViewLeft, imageViewTop,
                imageViewLeft + width, imageViewTop + height);
        pointView.setImageRect(rect);

        // 更新预览图片预览大小
        float mPreviewImageWidth = width * 3;
        // The magnifier image is three times the displayed width and keeps the bitmap's aspect
        // ratio, so it is also three times the displayed height.
        float mPreviewImageScale = mPreviewImageWidth / bitmapWidth;
        float mPreviewImageHeight = mPreviewImageScale * bitmapHeight;
        LinearLayout.LayoutParams plp = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
        plp.width = (int) mPreviewImageWidth;
        plp.height = (int) mPreviewImageHeight;
        previewImage.setLayoutParams(plp);

        clipContainer.setClipToOutline(true);
        // The radius is half the container's current width, so a square container clips to a
        // circle.
        clipContainer.setOutlineProvider(new RoundOutlineProvider(clipContainer.getWidth() / 2));

        if(pendingLayoutUpdate){
            // Queued on imageView's message queue rather than run inline, so it runs after
            // setImage returns.
            imageView.post(new LayoutUpdater(this));
        }

        if(pendingPoints != null){
            imageView.post(new CornerPointsUpdater(this));
        }

    }

    public void setShowPoint(boolean show) {
        pointView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setSlow(float slow) {
        // Passed straight to the point view's dragDamping field.
        pointView.dragDamping = slow;
    }

}
