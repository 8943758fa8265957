/*
 * Shows a page image with several overlay layers (a drawing layer, a container of movable items, a
 * text preview and a circular loupe), all sized in a posted layout pass to the same rectangle
 * where the page is fitted. Touches either sample page colours through the loupe (Xiguan state) or
 * select, drag, rotate, scale and delete placed items, keeping gesture state in fields shared
 * between ACTION_DOWN, ACTION_MOVE and ACTION_UP. Drawn strokes can be cut into a new item, and
 * renderPage composites the full-resolution page file, all items and the text overlay into one
 * bitmap. setModel must be called before adding items, updating the overlay or rendering, since
 * those use model.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scanner.util.BitmapUtils;
import app.scanner.util.FileUtils;
import app.scanner.util.ImageDocumentUtils;

import app.util.text.TextBuilders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class AnnotPageView extends FrameLayout {

    /**
     * setPageState enables drawing only for Pan and Xiangpi; onTouchEvent handles Xiguan as colour
     * picking, and every other state goes through item selection and manipulation.
     */
    public enum PageState {
        Normal,Pan, Xiangpi, Xiguan,
    }

    /**
     * In Xiguan state onPixelHover fires on every touch event and onPixelPick only on ACTION_UP;
     * the colour is an ARGB pixel from pageBitmap, or Color.WHITE when the touch maps outside it.
     */
    public static interface AnnotPageListener {

        public void onPixelHover(int color);

        public void onPixelPick(int color);
    }

    public AnnotPageListener listener;

    public PageState state;

    /**
     * Loaded by FileUtils.loadScaledBitmap and used for display, the magnifier and colour picking;
     * renderPage decodes the full file again instead of using this bitmap.
     */
    public Bitmap pageBitmap;

    public FrameLayout itemContainer;
    public AnnotDrawView drawView;

    public ScaleLayout scaleLayout;

    public RelativeLayout loupeLayout;

    public ImageView magnifier;

    /**
     * Set on ACTION_DOWN when an item is hit and cleared on ACTION_UP; selectedLeft and
     * selectedTop keep the item's position at the down event so moves can add the finger offset to
     * it.
     */
    public PintuImageItem selectedItem = null;
    public int selectedLeft = 0;
    public int selectedTop = 0;

    /**
     * True only when the touched item was already in edit mode, so the first tap on an item
     * selects it and a later gesture moves it; while true, onTouchEvent consumes every event.
     */
    public boolean dragging = false;

    /**
     * Raw view coordinates of ACTION_DOWN, without scroll; the rotate gesture adds getScrollY()
     * itself when it reuses them.
     */
    public float downX = 0;
    public float downY = 0;

    /**
     * Centre of the selected item, captured at the start of a rotate/scale gesture, in
     * itemContainer coordinates.
     */
    public float pivotX = 0;
    public float pivotY = 0;

    public int itemWidth = 0;
    public int itemHeight = 0;
    public float startRotation = 0;
    /**
     * Scale factor applied on the previous move of a rotate/scale gesture, used as a floor once
     * the item reaches its minimum size.
     */
    public float zoom = 0;

    public ImageView textPreview;

    public AnnotPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AnnotPageView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Binds the inflated children that setModel, the touch code and renderPage use, so it has to
     * run before any of them, which both constructors do.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.ee, this);
        textPreview = findViewById(R.id.pe);
        pageImage = findViewById(R.id.po);
        itemContainer = findViewById(R.id.s4);

        drawView = findViewById(R.id.n0);

        loupeLayout = findViewById(R.id.a2a);
        magnifier = findViewById(R.id.pl);

        scaleLayout = findViewById(R.id.a49);

        state = PageState.Normal;
    }

    /**
     * The page size is read from the bitmap at once, but the layer sizes depend on this view's
     * width and height, which are zero until layout, so the sizing is deferred to a posted
     * runnable.
     */
    public void setModel(PageModel model) {
        this.model = model;

        pageBitmap = FileUtils.loadScaledBitmap(model.filePath);
        pageImage.setImageBitmap(pageBitmap);

        magnifier.setImageBitmap(pageBitmap);

        post(new Runnable() {
            @Override
            public void run() {
                // With no bitmap the view's own size is used, which gives scale 1 and makes the
                // layers fill the view.
                int bmpWidth = getWidth();
                int bmpHeight = getHeight();
                if (pageBitmap != null) {
                    bmpWidth = pageBitmap.getWidth();
                    bmpHeight = pageBitmap.getHeight();
                }

                // Fits the page inside the view: for a 1080x1920 view and a 1000x1500 bitmap,
                // scale = min(1.08, 1.28) = 1.08, giving 1080x1620 centred with leftMargin 0 and
                // topMargin 960 - 810 = 150.
                float scale = Math.min((float) getWidth() / (float) bmpWidth, (float) getHeight() / (float) bmpHeight);
                int scaledWidth = (int) ((float) bmpWidth * scale);
                int scaledHeight = (int) ((float) bmpHeight * scale);

                LayoutParams pageImageParams = (LayoutParams) pageImage.getLayoutParams();
                pageImageParams.width = scaledWidth;
                pageImageParams.height = scaledHeight;
                pageImageParams.leftMargin = getWidth() / 2 - pageImageParams.width / 2;
                pageImageParams.topMargin = getHeight() / 2 - pageImageParams.height / 2;
                pageImage.setLayoutParams(pageImageParams);

                // drawView, itemContainer and textPreview get exactly the page image's rectangle,
                // so layer coordinates match page image coordinates, which renderPage and the
                // stroke cropping rely on.
                LayoutParams drawImageParams = (LayoutParams) drawView.getLayoutParams();
                drawImageParams.width = pageImageParams.width;
                drawImageParams.height = pageImageParams.height;
                drawImageParams.leftMargin = pageImageParams.leftMargin;
                drawImageParams.topMargin = pageImageParams.topMargin;
                drawView.setLayoutParams(drawImageParams);

                System.out.println(TextBuilders.newBuilder("SCRWIT:").append(getWidth()).toString());

                LayoutParams params = (LayoutParams) itemContainer.getLayoutParams();
                params.width = pageImageParams.width;
                params.height = pageImageParams.height;
                params.leftMargin = pageImageParams.leftMargin;
                params.topMargin = pageImageParams.topMargin;
                itemContainer.setLayoutParams(params);

                // textPreview
                LayoutParams textPreviewParams = (LayoutParams) textPreview.getLayoutParams();
                textPreviewParams.width = pageImageParams.width;
                textPreviewParams.height = pageImageParams.height;
                textPreviewParams.leftMargin = pageImageParams.leftMargin;
                textPreviewParams.topMargin = pageImageParams.topMargin;
                textPreview.setLayoutParams(textPreviewParams);

                // loup
                LayoutParams loupParams = (LayoutParams) loupeLayout.getLayoutParams();
                // The loupe is a square a quarter of the view's width, for example 270 px in a
                // 1080 px wide view.
                loupParams.width = (int)((float)getWidth() * 0.25F);
                loupParams.height = loupParams.width;
                loupeLayout.setLayoutParams(loupParams);

                // Clipping to a round rect with a radius of half the width turns the square loupe
                // into a circle.
                loupeLayout.setClipToOutline(true);
                loupeLayout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        Rect selfRect = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                        outline.setRoundRect(selfRect, view.getWidth() / 2);
                    }
                });

                // The magnifier shows the page at three times its displayed size; onTouchEvent
                // shifts its margins so the touched spot sits at the loupe's centre.
                LinearLayout.LayoutParams paramMagnifier = (LinearLayout.LayoutParams) magnifier.getLayoutParams();
                paramMagnifier.width = pageImageParams.width * 3;
                paramMagnifier.height = pageImageParams.height * 3;
                magnifier.setLayoutParams(paramMagnifier);
            }
        });

    }

    public PageModel getModel() {
        return model;
    }

    /**
     * Drawing on drawView is on only in Pan and Xiangpi; every other state turns it off.
     */
    public void setPageState(PageState state) {
        this.state = state;
        drawView.setCanDraw(state == PageState.Pan || state == PageState.Xiangpi);
    }

    public void setScaleAble(boolean canScale) {
        scaleLayout.setIsCanTouch(canScale);
    }

    /**
     * Null or empty text adds nothing. The text bitmap is centred on the container, and the item
     * is 12 dp larger on every side; for a 1080x1620 container and a 300x100 bitmap, x = 390 and y
     * = 760, and at density 3 the item is 372x172.
     */
    public void addTextItem(String text, int color, float size, float space) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Bitmap bitmap = ImageDocumentUtils.createTextBitmap(text, color, size, space);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int defPadding = 12;
        int x = itemContainer.getWidth() / 2 - width / 2;
        int y = itemContainer.getHeight() / 2 - height / 2;

        int padding = PubDevice.dip2px(getContext(), defPadding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth() + padding * 2, bitmap.getHeight() + padding * 2);
        params.leftMargin = x;
        params.topMargin = y;

        PintuImageItem item = new PintuImageItem(getContext());
        item.setImageBitmap(bitmap);
        item.setLayoutParams(params);

        AnnotPageView.TextStamp textStamp = new AnnotPageView.TextStamp(
                text,
                color,
                new Point(params.leftMargin, params.topMargin)
        );

        Size itemSize = new Size(params.width, params.height);
        model.textStamps.add(textStamp);

        // The stamp is kept as the view's tag so that a tap on the delete handle can remove it
        // from model.textStamps.
        item.setTag(textStamp);

        itemContainer.addView(item);
        selectItem(item);
    }

    /**
     * Stores the text settings in the model and redraws the preview at textPreview's current size;
     * empty or null text leaves the preview cleared. renderPage draws the same overlay again at
     * file resolution.
     */
    public void updateOverlay(String text, int color, float fontSize, float spaceing) {
        model.textSpacing = spaceing;
        model.textSize = fontSize;
        model.textColor = color;
        model.text = text;

        textPreview.setImageBitmap(null);

        if (model.text != null && !model.text.equals("")) {
            int width = textPreview.getWidth();
            int height = textPreview.getHeight();
            Bitmap b = BitmapUtils.drawTextOverlay(width, height, model.text, model.textColor, model.textSize, model.textSpacing);
            textPreview.setImageBitmap(b);
        }
    }

    /**
     * Used as a list entry in PageModel.imageStamps and as the tag of items made from strokes.
     */
    public static class ImageStamp {
        public ImageStamp(String imageFilePath, Point point, Size size) {
        }
    }

    /**
     * Used as a list entry in PageModel.textStamps and as the tag of items made by addTextItem.
     */
    public static class TextStamp {
        public TextStamp(String text, int color, Point point) {
        }
    }


    /**
     * filePath is the page image that setModel and renderPage read; both stamp lists start empty,
     * and the text fields are filled by updateOverlay.
     */
    public static class PageModel {
        public PageModel(String filePath) {
            this.filePath = filePath;
            this.textStamps = new ArrayList<>();
            this.imageStamps = new ArrayList<>();
        }

        public String filePath;
        public List<TextStamp> textStamps;
        public List<ImageStamp> imageStamps;

        public String text;
        public float textSize;
        public float textSpacing;
        public int textColor;
    }

    /**
     * Returns null when there are no items and no overlay text. Otherwise it decodes the file at
     * full size, and s converts displayed pixels to file pixels; a 3000 px wide file shown 1080 px
     * wide gives s ≈ 2.78.
     */
    public Bitmap renderPage() {
        if (itemContainer.getChildCount() == 0 && ((model.text == null) || model.text.equals(""))) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(model.filePath);
        float s = (float) bitmap .getWidth() / (float) pageImage.getWidth();
        int padding = PubDevice.dip2px(getContext(), 12);

        Bitmap resultBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBmp);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Children are gathered first; only views whose class is exactly PintuImageItem count,
        // since the check compares classes, not instanceof.
        ArrayList<PintuImageItem> itemArrayList = new ArrayList<>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View child = itemContainer.getChildAt(i);
            if (child.getClass() == PintuImageItem.class) {
                itemArrayList.add((PintuImageItem) child);
            }
        }

        for (PintuImageItem item : itemArrayList) {
            Bitmap childBitmap = item.bitmap;
            // The item's bitmap is rotated by the view's rotation so the composite shows what is
            // on screen.
            if (item.getRotation() != 0) {
                childBitmap = ImageDocumentUtils.rotateBitmap(childBitmap, item.getRotation(), false);
            }

            Point topLeft = new Point(item.getLeft(), item.getTop());
            Point topRight = new Point(item.getRight(), item.getTop());
            Point bottomLeft = new Point(item.getLeft(), item.getBottom());
            Point bottomRight = new Point(item.getRight(), item.getBottom());
            Point origin = new Point(item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2);

            // The four corners are rotated about the item centre and their axis-aligned bounding
            // box is taken; a 200x100 item at 90° spans a 100x200 box, which matches the rotated
            // bitmap's shape.
            if (item.getRotation() != 0) {
                topLeft = FileUtils.rotatePoint(origin, topLeft, item.getRotation());
                topRight = FileUtils.rotatePoint(origin, topRight, item.getRotation());
                bottomLeft = FileUtils.rotatePoint(origin, bottomLeft, item.getRotation());
                bottomRight = FileUtils.rotatePoint(origin, bottomRight, item.getRotation());
            }

            Point top = (topRight.y < topLeft.y) ? topRight : topLeft;
            top = (bottomLeft.y < top.y) ? bottomLeft : top;
            top = (bottomRight.y < top.y) ? bottomRight : top;

            Point bottom = (topRight.y > topLeft.y) ? topRight : topLeft;
            bottom = (bottomLeft.y > bottom.y) ? bottomLeft : bottom;
            bottom = (bottomRight.y > bottom.y) ? bottomRight : bottom;

            Point left = (topRight.x < topLeft.x) ? topRight : topLeft;
            left = (bottomLeft.x < left.x) ? bottomLeft : left;
            left = (bottomRight.x < left.x) ? bottomRight : left;

            Point right = (topRight.x > topLeft.x) ? topRight : topLeft;
            right = (bottomLeft.x > right.x) ? bottomLeft : right;
            right = (bottomRight.x > right.x) ? bottomRight : right;

            // Moving each edge inwards by the padding leaves only the bitmap area inside the item;
            // then s scales it to file pixels, so left.x = 390, padding 36 and s = 2.78 give l =
            // 426 × 2.78 ≈ 1184.
            int l = (int) ((left.x + padding) * s), t = (int) ((top.y + padding) * s), r = (int) ((right.x - padding) * s), b = (int) ((bottom.y - padding) * s);

            Rect src = new Rect(0, 0, childBitmap.getWidth(), childBitmap.getHeight());
            Rect dst = new Rect(l, t, r, b);
            canvas.drawBitmap(childBitmap, src, dst, null);
        }

        // The overlay covers the whole result, and its font size is multiplied by s so that it
        // keeps the same proportion to the page as in the preview.
        if ((model.text != null) && !model.text.equals("")) {
            Bitmap b = BitmapUtils.drawTextOverlay(resultBmp.getWidth(), resultBmp.getHeight(), model.text, model.textColor, model.textSize * s, model.textSpacing);
            canvas.drawBitmap(b, 0, 0, new Paint());
        }

        return resultBmp;
    }

    /**
     * Takes the bounding box of every active smooth stroke, widened by half the stroke width, and
     * copies that area of drawView's bitmap into a PNG in a temp path. It adds the copy as a
     * selected item at the same place, records an ImageStamp, clears the strokes and returns the
     * path. With fewer than three points in total it only clears the strokes and returns null.
     */
    public String cropPathsToItem(){

        // Start values for the running minimum and maximum; each point widens the box from them.
        int left = 99999;
        int top = 99999;
        int right = 0;
        int bottom = 0;
        int count = 0;

        for (AnnotDrawView.Stroke path: getPaths()) {
            if (!path.active || !path.smooth) {
                continue;
            }
            // Half the stroke width widens the box so thick strokes are not cut off: width 10
            // makes p = 5, so a point at x = 100 reaches from 95 to 105.
            int p = (int) ((float) path.width / 2);
            for (Point point: path.points) {
                left = Math.min( left,  point.x - p);
                right = Math.max( right,  point.x + p);
                top = Math.min( top,  point.y - p);
                bottom = Math.max( bottom,  point.y + p);

                count++;
            }
        }

        if (count < 3) {
            drawView.clearStrokes();
            return null;
        }

        int width = right - left;
        int height = bottom - top;

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Drawing at negative offsets moves the box's top-left corner to the bitmap origin, so
        // only the stroked area is copied.
        canvas.drawBitmap(drawView.bitmap, -left, -top, new Paint());

        String filePath = FileUtils.getTempImagePath(FileUtils.generateId());
        FileUtils.saveBitmapAsPng(bmp, filePath);

        int defPadding = 12;
        int padding = PubDevice.dip2px(getContext(), defPadding);
        LayoutParams params = new FrameLayout.LayoutParams(width + padding * 2, height + padding * 2);
        // The margins are the box's corner minus the padding, so after the 12 dp padding the
        // cut-out bitmap lands exactly over the strokes it came from.
        params.leftMargin = left - padding;
        params.topMargin = top - padding;

        PintuImageItem item = new PintuImageItem(getContext());
        item.setImageBitmap(bmp);
        item.setLayoutParams(params);

        ImageStamp imageStamp = new ImageStamp(
                filePath,
                new Point(params.leftMargin, params.topMargin),
                new Size(params.width, params.height)
        );

        model.imageStamps.add(imageStamp);

        item.setTag(imageStamp);

        itemContainer.addView(item);
        selectItem(item);

        drawView.clearStrokes();

        return filePath;
    }

    /**
     * Turns off edit mode on every item, then turns it on for selected and brings it to the front;
     * passing null simply deselects all of them.
     */
    public void selectItem(PintuImageItem selected) {
        for (int i = 0; i < itemContainer.getChildCount(); ++i) {
            View child = itemContainer.getChildAt(i);
            if (child.getClass() == PintuImageItem.class) {
                ((PintuImageItem) child).setEditMode(false);
            }
        }

        if (selected != null) {
            selected.setEditMode(true);
            selected.bringToFront();
        }
    }

    /**
     * Writes the pen settings straight into drawView's fields and invalidates it so they take
     * effect.
     */
    public void setPenStyle(int color, float width, boolean xiepi) {
        drawView.color = color;
        drawView.strokeWidth = width;
        drawView.smooth = xiepi;
        drawView.invalidate();
    }

    /**
     * Returns drawView's own list, so changes made to it change drawView's strokes.
     */
    public List<AnnotDrawView.Stroke> getPaths() {
        return drawView.strokes;
    }

    /**
     * Xiguan state is handled in its own branch and always returns true. In other states
     * ACTION_DOWN hit-tests the items, ACTION_MOVE moves or rotates and scales the selection, and
     * ACTION_UP handles taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == PageState.Xiguan) {

            // Touch position relative to the displayed page image, used both for the magnifier
            // offset and for picking the pixel.
            float x = ev.getX() - pageImage.getLeft();
            float y = ev.getY() - pageImage.getTop();

            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
                loupeLayout.setVisibility(View.VISIBLE);
                LayoutParams loupeParams = (LayoutParams) loupeLayout.getLayoutParams();
                // The loupe sits above and left of the finger by 0.4 of its size, and flips below
                // or to the right when it would go off the edge; with a 270 px loupe and y = 100,
                // top = 100 - 135 - 108 = -143, so it becomes 100 - 135 + 108 = 73.
                int top = (int) (ev.getY() - loupeParams.height / 2) - (int) ((float) loupeParams.height * 0.4F);
                if (top < 0) {
                    top = (int) (ev.getY() - loupeParams.height / 2) + (int) ((float) loupeParams.height * 0.4F);
                }
                int left = (int) (ev.getX() - loupeParams.width / 2) - (int) ((float) loupeParams.height * 0.4F);
                if (left < 0) {
                    left = (int) (ev.getX() - loupeParams.width / 2) + (int) ((float) loupeParams.height * 0.4F);
                }
                loupeParams.leftMargin = left;
                loupeParams.topMargin = top;
                loupeLayout.setLayoutParams(loupeParams);

                // magnifier
                LinearLayout.LayoutParams magnifierParams = (LinearLayout.LayoutParams) magnifier.getLayoutParams();

                // s is 3 here because setModel makes the magnifier three times the page size; with
                // x = 200 the margin is 135 - 600 = -465, which puts page x = 200 at the loupe's
                // centre.
                float s = (float) magnifierParams.width / (float) pageImage.getWidth();

                magnifierParams.leftMargin = loupeParams.width / 2 + (int) (-(x * s));
                magnifierParams.topMargin = loupeParams.height / 2 + (int) -(y * s);
                magnifier.setLayoutParams(magnifierParams);
            }

            boolean isClick = false;
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                isClick = true;
                loupeLayout.setVisibility(View.GONE);
            }

            // Maps the touch from displayed pixels to pageBitmap pixels; any point outside the
            // bitmap keeps the Color.WHITE default.
            float s = (float) pageBitmap.getWidth() / (float) pageImage.getWidth();
            int pixelX = (int) (x * s);
            int pixelY = (int) (y * s);

            int color = Color.WHITE;

            if (pixelX >= 0 && pixelX < pageBitmap.getWidth() &&
                    pixelY >= 0 && pixelY < pageBitmap.getHeight()) {
                color = pageBitmap.getPixel(pixelX, pixelY);
            }
            if (listener != null) {
                listener.onPixelHover(color);
            }
            if (listener != null && isClick) {
                listener.onPixelPick(color);
            }
            return true;
        }



        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = false;

            downX = ev.getX();
            downY = ev.getY();

            float x = ev.getX();
            // Adding the scroll and then subtracting the container's offset gives the touch in
            // itemContainer coordinates, the same space as each child's bounds.
            float y = ev.getY() + getScrollY();

            x -= itemContainer.getLeft();
            y -= itemContainer.getTop();

            // index: 0 = body touched, 1 = bottom-right rotate/scale handle, 2 = top-left delete handle
            PintuImageItem item = null;
            int editModeIndex = 0;
            for (int i = 0; i < itemContainer.getChildCount(); ++i) {
                View child = itemContainer.getChildAt(i);
                if (child.getClass() == PintuImageItem.class) {
                    Point topLeft = new Point(child.getLeft(), child.getTop());
                    Point topRight = new Point(child.getRight(), child.getTop());
                    Point bottomLeft = new Point(child.getLeft(), child.getBottom());
                    Point bottomRight = new Point(child.getRight(), child.getBottom());
                    Point origin = new Point(child.getLeft() + child.getWidth() / 2, child.getTop() + child.getHeight() / 2);

                    // Centre of the top-left icon, which the touch must hit for index 2; zoom
                    // below is the centre of the bottom-right icon, for index 1.
                    Point rotation = new Point(child.getLeft() + ((PintuImageItem) child).topIcon.getWidth() / 2, child.getTop() + ((PintuImageItem) child).topIcon.getHeight() / 2);
                    Point zoom = new Point(child.getRight() - ((PintuImageItem) child).bottomIcon.getWidth() / 2, child.getBottom() - ((PintuImageItem) child).bottomIcon.getHeight() / 2);//右下角缩放图标中心坐标

                    Point point = new Point((int) x, (int) y);
                    if (child.getRotation() != 0) {
                        topLeft = FileUtils.rotatePoint(origin, topLeft, child.getRotation());
                        topRight = FileUtils.rotatePoint(origin, topRight, child.getRotation());
                        bottomLeft = FileUtils.rotatePoint(origin, bottomLeft, child.getRotation());
                        bottomRight = FileUtils.rotatePoint(origin, bottomRight, child.getRotation());

                        zoom = FileUtils.rotatePoint(origin, zoom, child.getRotation());//获得缩放图标旋转后中心坐标
                        rotation = FileUtils.rotatePoint(origin, rotation, child.getRotation());
                        // The touch is turned back by the item's angle so that the plain bounds
                        // check below works on a rotated item, while the handle centres are turned
                        // forward to compare against the raw touch.
                        point = FileUtils.rotatePoint(origin, point, -child.getRotation());
                    }
                    Point touch = new Point((int) x, (int) y);

                    ArrayList<Point> points = new ArrayList<Point>();
                    points.add(topLeft);
                    points.add(topRight);
                    points.add(bottomRight);
                    points.add(bottomLeft);

                    // An edit-mode hit ends the loop, so it wins over any other item; without one,
                    // the last non-edit item that contains the touch is used. The top-left handle
                    // check comes second, so it wins when both handles match.
                    if (point.x >= child.getLeft() && point.x <= child.getRight() && point.y >= child.getTop() && point.y <= child.getBottom()) {
                        if (((PintuImageItem) child).getEditMode()) {
                            editModeIndex = 0;
                            // A handle counts as hit when the touch lies within half the icon's
                            // width and height of its centre.
                            int largeZoomX = Math.max(touch.x, zoom.x) - Math.min(touch.x, zoom.x);
                            int largeZoomY = Math.max(touch.y, zoom.y) - Math.min(touch.y, zoom.y);
                            if (largeZoomX <= ((PintuImageItem) child).bottomIcon.getWidth() / 2 && largeZoomY <= ((PintuImageItem) child).bottomIcon.getHeight() / 2) {
                                editModeIndex = 1;
                            }

                            int largeRotationX = Math.max(touch.x, rotation.x) - Math.min(touch.x, rotation.x);
                            int largeRotationY = Math.max(touch.y, rotation.y) - Math.min(touch.y, rotation.y);
                            if (largeRotationX <= ((PintuImageItem) child).topIcon.getWidth() / 2 && largeRotationY <= ((PintuImageItem) child).topIcon.getHeight() / 2) {
                                editModeIndex = 2;
                            }
                            ((PintuImageItem) child).index = editModeIndex;
                            item = (PintuImageItem) child;
                            break;
                        } else {
                            editModeIndex = 0;
                            ((PintuImageItem) child).index = editModeIndex;
                            item = (PintuImageItem) child;
                        }
                    }
                }
            }
            if (item != null) {
                PrintStream out = System.out;
                TextBuilders.printBuilderWithInt(TextBuilders.newBuilder("EV:"), ((PintuImageItem) item).index, out);
                selectedItem = item;
                selectedLeft = item.getLeft();
                selectedTop = item.getTop();

                if(item.getEditMode()){
                    dragging = true;
                }

                // Index 1 starts a rotate/scale gesture: the base size, centre pivot and starting
                // rotation are kept for every later ACTION_MOVE.
                if(((PintuImageItem) item).index == 1){
                    itemWidth = selectedItem.getWidth();
                    itemHeight = selectedItem.getHeight();

                    pivotX = selectedItem.getLeft() + selectedItem.getWidth() / 2;
                    pivotY = selectedItem.getTop() + selectedItem.getHeight() / 2;
                    startRotation = selectedItem.getRotation();
                }

                return true;
            }

            // If nothing is hit but some item is in edit mode, returning true keeps the gesture
            // coming to this view, so ACTION_UP with no selectedItem can deselect it.
            PintuImageItem editModeItem = null;
            for (int i = 0; i < itemContainer.getChildCount(); ++i) {
                View child = itemContainer.getChildAt(i);
                if (child.getClass() == PintuImageItem.class) {
                    if (((PintuImageItem) child).getEditMode()) {
                        editModeItem = (PintuImageItem) child;
                        break;
                    }
                }
            }
            if (editModeItem != null) {
                return true;
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A tap means less than 10 px of movement on each axis: a tap on empty space deselects
            // all items, on a body (index 0) without dragging it selects that item, and on the
            // top-left handle (index 2) it removes the item. Longer moves change nothing, and both
            // fields are reset either way.
            if (Math.max(downX, ev.getX()) - Math.min(downX, ev.getX()) < 10 && Math.max(downY, ev.getY()) - Math.min(downY, ev.getY()) < 10) {
                if (selectedItem == null) {
                    selectItem(null);
                } else if (!dragging && ((PintuImageItem) selectedItem).index == 0) {
                    selectItem(selectedItem);
                } else if(((PintuImageItem) selectedItem).index == 2){
                    model.textStamps.remove(selectedItem.getTag());
                    itemContainer.removeView(selectedItem);
                }
            }
            selectedItem = null;
            dragging = false;
        }


        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving adds the finger's total offset since ACTION_DOWN to the position stored then,
            // so rounding errors do not build up over the move events.
            if (dragging && selectedItem != null && ((PintuImageItem) selectedItem).index == 0) {
                LayoutParams params = (LayoutParams) selectedItem.getLayoutParams();

                float diffX = ev.getX() - downX;
                float diffY = ev.getY() - downY;

                params.leftMargin = selectedLeft + (int) diffX;
                params.topMargin = selectedTop + (int) diffY;
                selectedItem.setLayoutParams(params);
            }else if(dragging && selectedItem != null && ((PintuImageItem) selectedItem).index == 1){
                float x = ev.getX();
                float y = ev.getY() + getScrollY();

                // The new rotation is the start rotation plus the change in angle of the
                // pivot-to-finger line between the down event and now.
                float originalAngle = FileUtils.lineAngle(pivotX, pivotY, downX, downY + getScrollY());
                float finalAngle = FileUtils.lineAngle(pivotX, pivotY, x, y);

                float rotation = startRotation + originalAngle - finalAngle;
                // Snap: when the item is currently at a multiple of 90°, any new angle less than
                // 20° away is held; at 90°, 105 stays 90 while 115 is applied.
                if (Math.abs((int) selectedItem.getRotation()) % 90 == 0) {
                    if (Math.max(rotation, selectedItem.getRotation()) - Math.min(rotation, selectedItem.getRotation()) < 20) {
                        rotation = selectedItem.getRotation();
                    }
                }
                selectedItem.setRotation(rotation);


                float originDiff = FileUtils.pointDistance((int) pivotX, (int) pivotY, (int) downX, (int) downY + getScrollY());
                float distance = FileUtils.pointDistance((int) pivotX, (int) pivotY, (int) x, (int) y);

                // Scale is the finger's current distance from the pivot over its distance at
                // ACTION_DOWN: going from 100 to 150 gives 1.5, turning a 300x172 item into
                // 450x258 centred on the pivot.
                float scale = distance / originDiff;
                int minSize = (int) (((PintuImageItem) selectedItem).bottomIcon.getWidth() * 1.5F);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedItem.getLayoutParams();

                System.out.println(TextBuilders.newBuilder("params.width:").append(params.width).append("; params.height:").append(params.height).append("; min:").append(minSize).toString());

                // Once either side is down to 1.5 times the bottom icon's width, the scale may not
                // fall below the previous move's value, so the item stops shrinking.
                if (params.width <= minSize || params.height <= minSize) {
                    if (scale < zoom) {
                        scale = zoom;
                    }
                }
                zoom = scale;

                float w = itemWidth * scale;
                float h = itemHeight * scale;
                float l = pivotX - w / 2;
                float t = pivotY - h / 2;

                params.leftMargin = (int) l;
                params.topMargin = (int) t;
                params.width = (int) w;
                params.height = (int) h;
                selectedItem.setLayoutParams(params);
            }
        }
        // While dragging, every event is consumed so the parent never receives part of the
        // gesture.
        if (dragging) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    public void setAnnotDrawListner (AnnotDrawView.OnTouchEventListener listener) {
        this.drawView.setAnnotDrawListner(listener);
    }

    public void setAnnotPageListner(AnnotPageListener listener) {
        this.listener = listener;
    }

    /**
     * Null until setModel runs; addTextItem, updateOverlay, renderPage, cropPathsToItem and tap
     * deletion all read it.
     */
    public PageModel model;
    public ImageView pageImage;
}
