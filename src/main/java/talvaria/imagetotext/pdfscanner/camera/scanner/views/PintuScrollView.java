/*
 * Shows a vertical stack of white pages inside a ScrollView and fills them with images from
 * imagePaths in a grid set by PageModel. The user can select, drag, rotate, scale and delete those
 * images by touch, and renderPage draws any page into a larger bitmap with optional watermark text
 * and a signature image. layoutPages rebuilds all page, watermark and signature views, and
 * setImages and setModel post it so it runs later, since it needs the view's width. selectItem
 * moves the item being edited out of its page into the shared itemLayer overlay and moves it back
 * later, so getItemTop and getItemBottom put both cases into one vertical space for hit testing.
 * onInterceptTouchEvent passes down and up events to onTouchEvent, whose interceptTouch flag
 * decides whether later moves drag the item or scroll the view.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.helper.AppUtils;
import app.scanner.util.BitmapUtils;
import app.scanner.util.ImageDocumentUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;

import java.util.ArrayList;
import java.util.List;

public class PintuScrollView extends ScrollView {

    /**
     * Used as the first page index, as the tag of the first page and as the zero arguments of the
     * manual scroll call.
     */
    public static final int ZERO_INDEX = 0;
    public List<String> imagePaths;
    public PageModel model;
    public FrameLayout itemLayer;
    public LinearLayout pageContainer;
    public LinearLayout watermarkContainer;
    public LinearLayout signLayout;
    public String watermarkText;
    public PintuScrollView.PageListener pageListener = null;
    /**
     * Gap in pixels above each page, watermark view and signature view; initViews sets it to
     * dip2px of 6.
     */
    public int pageMargin = 0;
    /**
     * True while an edit-mode item is grabbed. While it is set, both touch methods return true, so
     * ScrollView scrolling is bypassed. It is reset on every down and up event.
     */
    public boolean interceptTouch;
    /**
     * Item hit by the last down event, kept until the matching up event clears it.
     */
    public PintuImageItem selectedItem = null;
    public MarkListener markListener = null;
    /**
     * Color, size and spacing are passed to BitmapUtils.createWatermarkBitmap by both
     * layoutWatermark and renderPage; renderPage multiplies only the size by its ratio.
     */
    public int watermarkColor;
    public float watermarkSize;
    public float watermarkSpacing;
    /**
     * When non-null, every page reserves room for it at the bottom (see getSignHeight) and gets a
     * signature view with a remove button.
     */
    public Bitmap signBitmap;
    /**
     * Reports the 1-based page whose top was scrolled past last, counting only pages with a
     * positive top. Example: with pages 1527 px high and an 18 px margin, the tops are 18 and
     * 1563, so scrollY 1600 gives index 1 and reports page 2 of totalPage. A scrollY of 10 keeps
     * the default index 0.
     */
    public View.OnScrollChangeListener scrollListener = new View.OnScrollChangeListener() {
        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            // 检查当前显示在屏幕上的页面，更新页码显示

            int totalPage = pageContainer.getChildCount();
            // Nothing to report before layoutPages has built pages for a non-empty path list.
            if (imagePaths == null
                    || imagePaths.size() == 0
                    || model == null
                    || totalPage == 0) {
                return;
            }
            int page = ZERO_INDEX;
            for (int k = 0; k < pageContainer.getChildCount(); k++) {
                View pageLayout = pageContainer.getChildAt(k);
                if (pageLayout.getTop() > 0
                        && scrollY >= pageLayout.getTop()) {
                    page = k;
                }
            }
            if (pageListener != null) {
                pageListener.onPageChanged(page + 1, totalPage);
            }
        }
    };
    /**
     * Fixed page height in pixels from the last layoutPages. It is 0 when pageHeightMm is 0; each
     * page then takes its own image height instead.
     */
    public float pageHeight;
    /**
     * Raw touch position of the down event in view coordinates, without scroll; drag deltas and
     * the rotate/scale start vectors are measured from it.
     */
    public float downX;
    public float downY;
    /**
     * Center of the grabbed item at the down event, in itemLayer coordinates; rotation and scaling
     * pivot on it, so the item stays centered while resized.
     */
    public float itemCenterX;
    public float itemCenterY;
    /**
     * Layout position and size of the grabbed item at the down event. Every move event recomputes
     * from these start values rather than from the current ones.
     */
    public int itemStartLeft;
    public int itemStartTop;
    public int itemWidth;
    public int itemHeight;
    public float itemStartRotation;

    /**
     * Lower bound on the scale factor for items no larger than 100 px in either dimension. It is
     * reset to 1 on each rotate/scale grab and set to the last applied scale on each move.
     */
    public float minScale;

    /**
     * Attached to every signature view's remove button; forwards the tap to markListener if one is
     * set.
     */
    public OnClickListener removeWatermarkListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (markListener != null) {
                markListener.onRemoveWrterMark();
            }
        }
    };

    public PintuScrollView(Context context) {
        super(context);
        initViews();
    }

    public PintuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    /**
     * 计算水印高度
     */
    private int getSignHeight() {
        // Room reserved at a page's bottom for the signature: the sign box height (12% of
        // PubDevice.width, or 8% when the page is wider than tall) plus a dip2px(10) gap above and
        // below it. Example: width 1080 and a gap of 30 give 30*2 + 129 = 189. Returns 0 without a
        // signature; model must be non-null.
        if (signBitmap == null) {
            return 0;
        }
        int div = PubDevice.dip2px(getContext(), 10);

        float w1 = PubDevice.width(getContext()) * 0.12f;
        if (model.pageHeightMm < model.pageWidthMm) {
            w1 = PubDevice.width(getContext()) * 0.08f;
        }
        int ph = div * 2 + (int) w1;

        return ph;
    }


    /**
     * 选中图片并且置顶
     */
    public final void selectItem(PintuImageItem item) {

        // Passing null only deselects. Items are gathered from the overlay first and then from
        // each page in order, so every PintuImageItem in the view is visited, wherever it lives.
        ArrayList<PintuImageItem> allItems = new ArrayList<PintuImageItem>();
        for (int i = 0; i < itemLayer.getChildCount(); i++) {
            View childView = itemLayer.getChildAt(i);
            if (childView.getClass() == PintuImageItem.class) {
                allItems.add((PintuImageItem) childView);
            }
        }
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            FrameLayout pageLayout = (FrameLayout) pageContainer.getChildAt(i);
            for (int j = 0; j < pageLayout.getChildCount(); j++) {
                View childView = pageLayout.getChildAt(j);
                if (childView.getClass() == PintuImageItem.class) {
                    allItems.add((PintuImageItem) childView);
                }
            }
        }
        for (PintuImageItem existing : allItems) {
            if (existing.getClass() != PintuImageItem.class) {
                continue;
            }
            existing.getEditMode();
            // 旧的编辑项
            if (existing.getParent() == itemLayer) {
                int oldItemTop = existing.getTop();
                int centerY = oldItemTop + existing.getHeight() / 2;
                for (int i = 0; i < pageContainer.getChildCount(); i++) {
                    FrameLayout pageLayout = (FrameLayout) pageContainer.getChildAt(i);
                    if (centerY >= pageLayout.getTop()
                            && centerY <= pageLayout.getBottom()) {
                        // 切换到父容器
                        ((FrameLayout) existing.getParent()).removeView(existing);
                        pageLayout.addView(existing);
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) existing.getLayoutParams();
                        lp.topMargin = oldItemTop - pageLayout.getTop();
                        existing.setLayoutParams(lp);
                        break;
                    }
                }
            }
            // Every visited item leaves edit mode, including the one about to be selected, which
            // is switched back on below.
            existing.setEditMode(false);
        }
        if (item != null) {
            // The chosen item moves into the overlay with its top made absolute by adding its
            // page's top. From there it can be dragged across page boundaries and is drawn above
            // all pages.
            if (item.getParent() != itemLayer) {
                // 切换到itemLayer容器
                int oldItemTop = item.getTop();
                int itemTop = oldItemTop + ((FrameLayout) item.getParent()).getTop();
                ((FrameLayout) item.getParent()).removeView(item);
                itemLayer.addView(item);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item.getLayoutParams();
                lp.topMargin = itemTop;
                item.setLayoutParams(lp);
            }
            // 编辑模式及置顶
            item.setEditMode(true);
            // bringToFront makes it the last overlay child, so it draws above the others.
            item.bringToFront();
        }
    }

    public void addImageItem(Bitmap bitmap) {
        // 添加一张图片到页面中
        int margin = PubDevice.dip2px(getContext(), 24);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                bitmap.getWidth() + margin,
                bitmap.getHeight() + margin);
        lp.leftMargin = getWidth() / 2 - lp.width / 2;
        lp.topMargin = getScrollY() + getHeight() / 2 - lp.height / 2;
        PintuImageItem item = new PintuImageItem(getContext());
        item.setLayoutParams(lp);
        item.setImageBitmap(bitmap);
        itemLayer.addView(item);
        selectItem(item);
    }


    /**
     * The output is PubDevice.width * 3 wide and its height follows the page's mm ratio; ratio
     * maps view pixels to output pixels. Example: width 1080 and a 1080 px view give a 3240 x 4582
     * bitmap and ratio 3. With pageHeightMm 0 the output matches the view width (ratio 1) and the
     * page's image-plus-signature height. Returns null if the page holds no items, and items
     * currently in the overlay are not drawn.
     */
    public Bitmap renderPage(int pageIndex) {
        float widthPixel = PubDevice.width(getContext()) * 3;
        float heightPixel = (float) (model.pageHeightMm) / model.pageWidthMm * widthPixel;
        // 需要重新计算pageheight
        if (model.pageHeightMm == 0) {
            widthPixel = getWidth();
            heightPixel = getImageScaledHeight(imagePaths.get(pageIndex)) + getSignHeight();
        }
        float maxSize = getWidth();
        float ratio = widthPixel / maxSize;
        int windowPadding = PubDevice.dip2px(getContext(), 12);
        int bitmapWidth = (int) widthPixel;
        int bitmapHeight = (int) heightPixel;
        Bitmap pageBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pageBitmap);
        canvas.drawColor(Color.WHITE);


        // 画图片
        FrameLayout pageLayout = (FrameLayout) pageContainer.getChildAt(pageIndex);
        int count = 0;
        for (int j = 0; j < pageLayout.getChildCount(); j++) {
            PintuImageItem item = (PintuImageItem) pageLayout.getChildAt(j);
            if (item.getClass() != PintuImageItem.class) {
                continue;
            }
            // Corners and center are in page coordinates; for a rotated item each corner is turned
            // about the center through AppUtils.rotatePoint.
            Point p1 = new Point(item.getLeft(), item.getTop());
            Point p2 = new Point(item.getRight(), item.getTop());
            Point p3 = new Point(item.getLeft(), item.getBottom());
            Point p4 = new Point(item.getRight(), item.getBottom());
            Point center = new Point(
                    item.getLeft() + item.getWidth() / 2,
                    item.getTop() + item.getHeight() / 2);
            if (item.getRotation() != 0) {
                p1 = AppUtils.rotatePoint(center, p1, item.getRotation());
                p2 = AppUtils.rotatePoint(center, p2, item.getRotation());
                p3 = AppUtils.rotatePoint(center, p3, item.getRotation());
                p4 = AppUtils.rotatePoint(center, p4, item.getRotation());
            }
            // 找凸四边形的顶点
            Point pTop = p1;
            if (p2.y < pTop.y) {
                pTop = p2;
            }
            if (p3.y < pTop.y) {
                pTop = p3;
            }
            if (p4.y < pTop.y) {
                pTop = p4;
            }
            Point pBottom = p1;
            if (p2.y > pBottom.y) {
                pBottom = p2;
            }
            if (p3.y > pBottom.y) {
                pBottom = p3;
            }
            if (p4.y > pBottom.y) {
                pBottom = p4;
            }
            Point pLeft = p1;
            if (p2.x < pLeft.x) {
                pLeft = p2;
            }
            if (p3.x < pLeft.x) {
                pLeft = p3;
            }
            if (p4.x < pLeft.x) {
                pLeft = p4;
            }
            Point pRight = p1;
            if (p2.x > pRight.x) {
                pRight = p2;
            }
            if (p3.x > pRight.x) {
                pRight = p3;
            }
            if (p4.x > pRight.x) {
                pRight = p4;
            }

            Bitmap itemBitmap = null;
            // Tagged items were built from a file by layoutPages and are decoded again from that
            // file; untagged ones use the bitmap held by the item.
            if (item.getTag() == null) {
                itemBitmap = item.bitmap;
            } else {
                // 从文件加载
                itemBitmap = BitmapFactory.decodeFile((String) item.getTag());
            }
            // The minScale scaling and the -90 turn from layoutPages are repeated here because the
            // file is decoded afresh; the turn applies only to tagged items.
            if (model.minScale > 0) {
                itemBitmap = BitmapUtils.scaleBitmap(itemBitmap, model.minScale);
            }
            float cellRotation = 0;
            if (item.getTag() != null && model.rows < model.columns) {
                // 横向转为竖向（左转90）
                if (model.orientation == 0) {
                    cellRotation = -90;
                }
            }
            // Both turns are combined into one rotateBitmap call, which is skipped when their sum
            // is 0.
            if (cellRotation + item.getRotation() != 0) {
                // 存在旋转
                itemBitmap = ImageDocumentUtils.rotateBitmap(itemBitmap, cellRotation + item.getRotation(), false);
            }
            // 计算出四边形最小外接矩形

            float ilf = pLeft.x + windowPadding;
            float itt = pTop.y + windowPadding;
            float irg = pRight.x - windowPadding;
            float ibt = pBottom.y - windowPadding;
            ilf *= ratio;
            irg *= ratio;
            itt *= ratio;
            ibt *= ratio;

            Rect crop = new Rect(0, 0, itemBitmap.getWidth(), itemBitmap.getHeight());
            Rect target = new Rect((int) ilf, (int) itt, (int) irg, (int) ibt);
            // The whole source bitmap is stretched into the target box, so its aspect follows the
            // box.
            canvas.drawBitmap(itemBitmap, crop, target, new Paint());
            count++;
        }
        if (count == 0) {
            // 页面无图片
            return null;
        }
        // 添加水印
        if (watermarkText != null
                && watermarkText.equals("") == false) {
            Bitmap markBitmap = BitmapUtils.createWatermarkBitmap(
                    bitmapWidth,
                    bitmapHeight,
                    watermarkText,
                    watermarkColor,
                    watermarkSize * ratio,
                    watermarkSpacing
            );
            canvas.drawBitmap(markBitmap, 0, 0, new Paint());
        }
        // 添加签名
        if (signBitmap != null) {
            // This variable holds width over height. The signature is drawn signMaxSize tall and
            // that many times as wide, scaled by ratio and inset by div from the bottom-right
            // corner. Example: a 400 x 200 signature, PubDevice.width 1080 and ratio 3 give a
            // 777.6 x 388.8 box.
            float signHeight = (float) signBitmap.getWidth() / signBitmap.getHeight();
            float w1 = PubDevice.width(getContext()) * 0.12f;

            if (model.pageHeightMm < model.pageWidthMm) {
                w1 = PubDevice.width(getContext()) * 0.08f;
            }
            float signMaxSize = w1;
            float signWidth = signHeight * signMaxSize;
            float div = PubDevice.dip2px(getContext(), 10);
            div *= ratio;

            signBitmap.getHeight();
            signBitmap.getWidth();

            Rect crop = new Rect(0, 0, signBitmap.getWidth(), signBitmap.getHeight());
            Rect target = new Rect(
                    (int) (widthPixel - signWidth * ratio - div),
                    (int) (heightPixel - signMaxSize * ratio - div),
                    (int) (widthPixel - div),
                    (int) (heightPixel - div)
            );
            canvas.drawBitmap(signBitmap, crop, target, new Paint());
        }
        return pageBitmap;
    }

    /**
     * Rebuilds every view from imagePaths and model, discarding earlier drags, rotations and added
     * items, and needs a measured width. Page count is the path count over cells per page, rounded
     * up: 5 paths with 1 column and 2 rows give 3 pages. Each page is pw wide and pw *
     * pageHeightMm / pageWidthMm tall (1080 * 297 / 210 = 1527). With pageHeightMm 0, each page is
     * instead its scaled image height plus the signature room.
     */
    public final void layoutPages() {
        if (imagePaths == null
                || imagePaths.size() == 0
                || model == null) {
            return;
        }
        // 清空子项
        pageContainer.removeAllViews();
        itemLayer.removeAllViews();
        // 宽度适应屏幕宽度
        float pw = getWidth();
        float ph = pw * model.pageHeightMm / model.pageWidthMm;
        int pageCount = (int) Math.ceil((float) (imagePaths.size()) / (model.columns * model.rows));
        int pageTop = ZERO_INDEX;
        this.pageHeight = ph;
        // 排列页面
        for (int i = 0; i < pageCount; i++) {
            // 计算页面高度
            float pageHeight = this.pageHeight;
            if (model.pageHeightMm == 0) {
                pageHeight = getImageScaledHeight(imagePaths.get(i)) + getSignHeight();
            }
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams((int) pw, (int) pageHeight);
            lp.topMargin = pageMargin;
            FrameLayout pageLayout = new FrameLayout(getContext());
            pageLayout.setBackgroundColor(Color.WHITE);
            pageLayout.setLayoutParams(lp);
            pageLayout.setTag(i);
            pageContainer.addView(pageLayout);

            // pageTop accumulates each page height plus its margin, giving the total stacked
            // height used for the overlay.
            pageTop = (int) (pageHeight + pageMargin + pageTop);

        }
        // The overlay is stretched to the full stacked height so dragged items can sit over any
        // page; the cast requires itemLayer's parent to give RelativeLayout parameters.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemLayer.getLayoutParams();
        lp.height = pageTop;
        itemLayer.setLayoutParams(lp);
        // 排列图片
        float marginX = model.marginX * pw;
        float marginY = model.marginY * pw;
        float cellWidth = (pw - marginX * 2 - marginY * (model.rows - 1)) / model.rows;
        int windowPadding = PubDevice.dip2px(getContext(), 12);
        // Filling starts on page 0 at the outer margin and advances page by page through
        // pageIndex.
        FrameLayout pageLayout = pageContainer.findViewWithTag(ZERO_INDEX);
        float cellTop = marginX;
        float cellLeft = marginX;
        int cellPosition = 0;
        int pageIndex = 0;
        for (String path : imagePaths) {
            Bitmap bitmap = AppUtils.loadScaledBitmap(path);
            if (model.minScale > 0) {
                bitmap = BitmapUtils.scaleBitmap(bitmap, model.minScale);
            }
            // With more columns than rows and orientation 0, each image is turned -90 degrees;
            // renderPage repeats this for file-backed items.
            if (model.rows < model.columns) {
                // 横向转为竖向（左转90）
                if (model.orientation == 0) {
                    bitmap = ImageDocumentUtils.rotateBitmap(bitmap, -90, false);
                }
            }
            // A null bitmap ends the whole method, leaving later images unplaced and skipping the
            // scroll report, watermark and signature steps below.
            if (bitmap == null) {
                return;
            }
            float maxImageWidth = 0;
            // A nonzero orientation also caps image width at orientation / pageWidthMm of the page
            // width, never above pw; 105 on a 210 page at pw 1080 gives 540. Otherwise the cell
            // width is the cap.
            if (model.orientation != 0) {
                maxImageWidth = (float) model.orientation / model.pageWidthMm * pw;
                if (maxImageWidth > pw) {
                    maxImageWidth = pw;
                }
            } else {
                maxImageWidth = cellWidth;
            }
            float maxImageHeight = 0;
            // The height available per cell is the page height minus the signature room, two outer
            // margins and the gaps, divided by columns. With pageHeightMm 0 it is the image's own
            // scaled height.
            if (model.pageHeightMm == 0) {
                maxImageHeight = getImageScaledHeight(path);
            } else {
                float phv = this.pageHeight;
                phv = phv - getSignHeight() - marginX * 2;
                phv -= (model.columns - 1) * marginY;
                phv /= model.columns;
                maxImageHeight = phv;
            }
            // The image is fitted inside both caps keeping its aspect, then centered in its cell;
            // the frame is windowPadding larger on every side, so the margins are pulled back by
            // that padding. Example: a 2000 x 1000 image under caps of 405 and 700 scales by
            // min(0.2025, 0.7) to 405 x 202.5.
            float wscale = (float) maxImageWidth / bitmap.getWidth();
            float hscale = (float) maxImageHeight / bitmap.getHeight();
            float actualScale = Math.min(wscale, hscale);
            float actualWidth = bitmap.getWidth() * actualScale;
            float actualHeight = bitmap.getHeight() * actualScale;

            FrameLayout.LayoutParams itemLayout =
                    new FrameLayout.LayoutParams(
                            (int) (actualWidth + windowPadding * 2),
                            (int) (actualHeight + windowPadding * 2));
            itemLayout.leftMargin = (int) (cellLeft + (cellWidth / 2 - actualWidth / 2) - windowPadding);
            itemLayout.topMargin = (int) (cellTop + (maxImageHeight / 2 - actualHeight / 2) - windowPadding);
            PintuImageItem item = new PintuImageItem(getContext());
            item.setLayoutParams(itemLayout);
            // The path tag ties the item to its file for renderPage and for removal from
            // imagePaths on delete.
            item.setTag(path);
            item.setImageBitmap(bitmap);
            // With model.enabled set, the item is marked selected, which makes onTouchEvent skip
            // it when hit testing.
            item.selected = model.enabled;
            pageLayout.addView(item);
            // After each item the cursor moves one cell right. Past the right margin it wraps to
            // the next row, or to the next page once the page's cells are filled. Example: with
            // cellWidth 405, gap 54 and margin 108 the cursor goes 108, 567, 1026, and 1026
            // exceeds floor(971.9) = 971, so the third image starts a new row or page.
            cellPosition++;
            cellLeft += marginY + cellWidth;
            if (Math.floor(cellLeft) > Math.floor((pw - marginX - 0.1f))) {
                // 下一排
                if (cellPosition >= model.columns * model.rows) {
                    // 下一页
                    pageIndex++;
                    pageLayout = pageContainer.findViewWithTag(pageIndex);
                    cellPosition = 0;
                    cellTop = marginX;
                    cellLeft = marginX;
                } else {
                    cellTop += marginY + maxImageHeight;
                    cellLeft = marginX;
                }
            }
        }

        // 手动选择当前页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollListener.onScrollChange(this, ZERO_INDEX, getScrollY(), ZERO_INDEX, ZERO_INDEX);
        }
        // 添加水印
        layoutWatermark();
        // 添加签名控件
        signLayout.removeAllViews();
        if (signBitmap != null) {
            if (pageContainer.getChildCount() != 0) {
                float signHeight = (float) signBitmap.getWidth() / signBitmap.getHeight();
                float w1 = PubDevice.width(getContext()) * 0.12f;

                if (model.pageHeightMm < model.pageWidthMm) {
                    w1 = PubDevice.width(getContext()) * 0.08f;
                }
                float signMaxSize = w1;
                float signWidth = signHeight * signMaxSize;
                for (int i = 0; i < pageContainer.getChildCount(); i++) {
                    int plw = pageContainer.getChildAt(i).getLayoutParams().width;
                    float plh = pageContainer.getChildAt(i).getLayoutParams().height;
                    int div = PubDevice.dip2px(getContext(), 10);
                    int sh = (int) signMaxSize + div + div;

                    signBitmap.getHeight();
                    signBitmap.getWidth();
                    int sh1 = (int) signWidth + div + div;
                    LinearLayout.LayoutParams signLilp = new LinearLayout.LayoutParams(
                            sh1, sh);

                    // This margin makes each view end pageMargin plus the page height below the
                    // previous one. That lines it up with its page's bottom when signLayout stacks
                    // vertically and starts where the pages do.
                    signLilp.topMargin = pageMargin + (int) plh - signLilp.height;
                    signLilp.rightMargin = 0;

                    // Each view is inflated separately, so every page gets its own image and a
                    // remove button wired to removeWatermarkListener.
                    View signView = View.inflate(getContext(), R.layout.gg, null);
                    ImageView signImageView = signView.findViewById(R.id.pf);
                    ImageButton imageButtonRemoveW = signView.findViewById(R.id.kt);

                    imageButtonRemoveW.setOnClickListener(removeWatermarkListener);

                    signImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    signImageView.setImageBitmap(signBitmap);
                    signView.setLayoutParams(signLilp);
                    signLayout.addView(signView);
                }
            }

        }

    }

    /**
     * Rebuilds one watermark image per page from a single bitmap sized to the first page, and
     * expects layoutPages to have built at least one page. A null or empty watermarkText just
     * leaves the container cleared.
     */
    public final void layoutWatermark() {
        watermarkContainer.removeAllViews();
        if (watermarkText != null
                && watermarkText.equals("") == false) {
            int plw = pageContainer.getChildAt(0).getLayoutParams().width;
            int plh = pageContainer.getChildAt(0).getLayoutParams().height;
            Bitmap markBitmap = BitmapUtils.createWatermarkBitmap(
                    plw,
                    plh,
                    watermarkText,
                    watermarkColor,
                    watermarkSize,
                    watermarkSpacing
            );
            // 所有水印视图共用同一布局参数
            LinearLayout.LayoutParams iv_layoutParams =
                    new LinearLayout.LayoutParams(plw, plh);
            iv_layoutParams.topMargin = pageMargin;
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(iv_layoutParams);
                imageView.setImageBitmap(markBitmap);
                watermarkContainer.addView(imageView);
            }
        }
    }

    /**
     * Returns the item's top in overlay space: an overlay child's own top, or a page child's top
     * plus its page's top. getItemBottom does the same for the bottom edge.
     */
    public final int getItemTop(PintuImageItem item) {
        if (item.getParent() == itemLayer) {
            return item.getTop();
        } else {
            int top = ((FrameLayout) item.getParent()).getTop();
            return item.getTop() + top;
        }
    }

    public final int getItemBottom(PintuImageItem item) {
        if (item.getParent() == itemLayer) {
            return item.getBottom();
        } else {
            int top = ((FrameLayout) item.getParent()).getTop();
            return item.getBottom() + top;
        }
    }

    /**
     * Decodes only the image bounds, then scales the height by view width over image width: a 2000
     * x 3000 image in a 1080 px view gives 1620. Needs a measured width.
     */
    public final float getImageScaledHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Size imageSize = new Size(options.outWidth, options.outHeight);
        float wscale = (float) getWidth() / imageSize.getWidth();
        float height = imageSize.getHeight() * wscale;
        return height;
    }


    /**
     * Inflates the layout into this view and looks up the four containers the other methods use.
     * The default model is 1 column by 1 row, with margins of 0.1 and 0.05 of the page width and a
     * 210 by 297 page ratio.
     */
    public final void initViews() {
        View.inflate(getContext(), R.layout.ew, this);
        itemLayer = (FrameLayout) findViewById(R.id.pg);
        pageContainer = (LinearLayout) findViewById(R.id.zc);
        watermarkContainer = (LinearLayout) findViewById(R.id.ra);
        signLayout = (LinearLayout) findViewById(R.id.a19);
        model = new PageModel(0.1f, 0.05f, 1, 1);
        pageMargin = PubDevice.dip2px(getContext(), 6);

        setOnScrollChangeListener(scrollListener);
    }

    public PageModel getModel() {
        return model;
    }

    /**
     * The list is stored by reference, so a delete in onTouchEvent also removes the path from the
     * caller's list. layoutPages is posted rather than called so it runs later on the UI thread,
     * since it depends on getWidth.
     */
    public void setImages(List<String> imagePaths) {
        this.imagePaths = imagePaths;
        // 刷新UI
        post(new Runnable() {
            @Override
            public void run() {
                layoutPages();
            }
        });
    }

    public void setPageListner(PintuScrollView.PageListener listener) {
        pageListener = listener;
    }

    public void setMarkListner(PintuScrollView.MarkListener listener) {
        markListener = listener;
    }

    /**
     * Replacing the model rebuilds every page in the same posted way, dropping all edits.
     */
    public void setModel(PageModel model) {
        this.model = model;
        // 刷新UI
        post(new Runnable() {
            @Override
            public void run() {
                layoutPages();
            }
        });
    }

    /**
     * Counts page views, so it is 0 until the posted layoutPages has run.
     */
    public int getTotalPage() {
        return pageContainer.getChildCount();
    }

    /**
     * 捕获触摸，实现滚动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // down，up时调用onTouchEvent，分析触摸的项目
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_UP) {
            // Down and up events are passed to onTouchEvent here, so the hit test and tap handling
            // run even when a child would receive them. Once an edit-mode item is grabbed,
            // returning true sends the rest of the gesture to onTouchEvent.
            onTouchEvent(ev);
        }
        // 该项被选中，拦截滚动事件
        if (interceptTouch) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * 配合原有触摸，实现缩放，旋转，定位
     */

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each down event starts a fresh gesture: it clears interceptTouch and records the raw
        // point, while cx and cy move it into content space by adding the scroll offset.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            interceptTouch = false;
            // 按下座标
            downX = ev.getX();
            downY = ev.getY();
            // 触摸的内容
            float cx = ev.getX();
            float cy = ev.getY() + getScrollY();
            // 候选项
            ArrayList<PintuImageItem> items = new ArrayList<PintuImageItem>();
            for (int i = 0; i < itemLayer.getChildCount(); i++) {
                View childView = itemLayer.getChildAt(i);
                if (childView.getClass() == PintuImageItem.class) {
                    items.add((PintuImageItem) childView);
                }
            }
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                FrameLayout pageLayout = (FrameLayout) pageContainer.getChildAt(i);
                for (int j = 0; j < pageLayout.getChildCount(); j++) {
                    View childView = pageLayout.getChildAt(j);
                    if (childView.getClass() == PintuImageItem.class) {
                        items.add((PintuImageItem) childView);
                    }
                }
            }
            PintuImageItem foundItem = null;
            // 判断点击方式
            for (PintuImageItem pi : items) {
                if (pi.selected) {
                    continue;
                }
                if (pi.getClass() != PintuImageItem.class) {
                    continue;
                }
                // 核心几何：如果该子项是在父容器里，需要转换
                Point p1 = new Point(pi.getLeft(), getItemTop(pi));
                Point p2 = new Point(pi.getRight(), getItemTop(pi));
                Point p3 = new Point(pi.getLeft(), getItemBottom(pi));
                Point p4 = new Point(pi.getRight(), getItemBottom(pi));
                Point center = new Point(
                        pi.getLeft() + pi.getWidth() / 2,
                        getItemTop(pi) + pi.getHeight() / 2);
                Point topIconPoint = new Point(
                        pi.getLeft() + pi.topIcon.getWidth() / 2,
                        getItemTop(pi) + pi.topIcon.getHeight() / 2);
                Point bottomIconPoint = new Point(
                        pi.getRight() - pi.bottomIcon.getWidth() / 2,
                        getItemBottom(pi) - pi.bottomIcon.getHeight() / 2);
                // For a rotated item, the touch is turned back by the item's rotation so a plain
                // rectangle test works, while the icon centers are turned forward to match the raw
                // touch.
                Point realPoint = new Point((int) cx, (int) cy);
                if (pi.getRotation() != 0) {
                    // 旋转后的四个点
                    p1 = AppUtils.rotatePoint(center, p1, pi.getRotation());
                    p2 = AppUtils.rotatePoint(center, p2, pi.getRotation());
                    p3 = AppUtils.rotatePoint(center, p3, pi.getRotation());
                    p4 = AppUtils.rotatePoint(center, p4, pi.getRotation());
                    // 旋转键中点
                    bottomIconPoint = AppUtils.rotatePoint(center, bottomIconPoint, pi.getRotation());
                    // 删除键中点
                    topIconPoint = AppUtils.rotatePoint(center, topIconPoint, pi.getRotation());
                    // 逆向旋转选中点
                    realPoint = AppUtils.rotatePoint(center, realPoint, -pi.getRotation());
                }
                Point rotatedRealPoint = new Point((int) cx, (int) cy);
                ArrayList<Point> points = new ArrayList<Point>();
                points.add(p1);
                points.add(p2);
                points.add(p4);
                points.add(p3);
                // 先判断是否属于当前对象
                if (realPoint.x >= pi.getLeft()
                        && realPoint.x <= pi.getRight()
                        && realPoint.y >= getItemTop(pi)
                        && realPoint.y <= getItemBottom(pi)) {
                    foundItem = pi;
                    // index records the action: 0 for drag or select, 1 for rotate and scale from
                    // the bottom icon, 2 for delete from the top icon. A touch within half an
                    // icon's size of its center counts. The top icon is checked last, so it wins
                    // where the two overlap.
                    if (pi.getEditMode()) {
                        // 已在编辑模式，可能需要拖动
                        // 先假定这是一个拖动操作
                        foundItem.index = 0;
                        // 比较旋转键和删除键
                        int xdistance = Math.max(rotatedRealPoint.x, bottomIconPoint.x)
                                - Math.min(rotatedRealPoint.x, bottomIconPoint.x);
                        int ydistance = Math.max(rotatedRealPoint.y, bottomIconPoint.y)
                                - Math.min(rotatedRealPoint.y, bottomIconPoint.y);
                        if (xdistance <= pi.bottomIcon.getWidth() / 2
                                && ydistance <= pi.bottomIcon.getHeight() / 2) {
                            // 旋转操作
                            foundItem.index = 1;
                        }
                        xdistance = Math.max(rotatedRealPoint.x, topIconPoint.x)
                                - Math.min(rotatedRealPoint.x, topIconPoint.x);
                        ydistance = Math.max(rotatedRealPoint.y, topIconPoint.y)
                                - Math.min(rotatedRealPoint.y, topIconPoint.y);
                        if (xdistance <= pi.topIcon.getWidth() / 2
                                && ydistance <= pi.topIcon.getHeight() / 2) {
                            // 删除操作
                            foundItem.index = 2;
                        }
                        break;
                    } else {
                        // 未在编辑模式
                        foundItem.index = 0;
                        // 这是一个选择操作
                    }
                }
            }
            // Only an edit-mode item starts intercepting; a plain item is just remembered so the
            // up event can select it.
            if (foundItem != null) {
                selectedItem = foundItem;
                itemStartLeft = foundItem.getLeft();
                itemStartTop = selectedItem.getTop();
                // 准备拖动
                if (selectedItem.getEditMode()) {
                    interceptTouch = true;
                }
                if (selectedItem.index == 1) {
                    // 准备旋转、缩放
                    itemWidth = selectedItem.getWidth();
                    itemHeight = selectedItem.getHeight();
                    itemCenterX = selectedItem.getLeft() + selectedItem.getWidth() / 2;
                    itemCenterY = selectedItem.getTop() + selectedItem.getHeight() / 2;
                    itemStartRotation = selectedItem.getRotation();
                    minScale = 1;
                }
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // 该项未选中，取消编辑状态
            if (Math.max(downX, ev.getX()) - Math.min(downX, ev.getX()) < 10
                    && Math.max(downY, ev.getY()) - Math.min(downY, ev.getY()) < 10) {
                if (selectedItem == null) {
                    selectItem(null);
                }
                // 按下图片项，没有拖动，激活编辑状态
                else {
                    if (interceptTouch == false
                            && selectedItem.index == 0) {
                        selectItem(selectedItem);
                    }
                    // 端点的删除按钮
                    else if (selectedItem.index == 2) {
                        // 删除图片项
                        imagePaths.remove(selectedItem.getTag());
                        // The view is removed from the overlay, which is where selectItem keeps an
                        // edit-mode item.
                        itemLayer.removeView(selectedItem);
                    }
                }
            }
            // Both fields are cleared on every up event, tap or not, ending the gesture.
            selectedItem = null;
            interceptTouch = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging moves the item by the raw finger delta from its start position.
            if (interceptTouch && selectedItem != null
                    && selectedItem.index == 0) {
                // 拖动操作
                // 取得相应项的布局参数，用户设置拖动的位置
                FrameLayout.LayoutParams lp
                        = (FrameLayout.LayoutParams) selectedItem.getLayoutParams();
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                lp.leftMargin = itemStartLeft + (int) (dx);
                lp.topMargin = itemStartTop + (int) (dy);
                selectedItem.setLayoutParams(lp);
                // 滚动ScrollView
                if (lp.topMargin + lp.height > getScrollY() + getHeight()
                        && dy > 0) {
                    setScrollY(lp.topMargin + lp.height - getHeight());
                }
                if (lp.topMargin < getScrollY()
                        && dy < 0) {
                    setScrollY(lp.topMargin);
                }
            } else if (interceptTouch
                    && selectedItem != null
                    && selectedItem.index == 1) {
                // 缩放，旋转操作
                float curX = ev.getX();
                float curY = ev.getY() + getScrollY();
                // 计算角度
                float angle = 0;
                // 旋转
                float startAngle = AppUtils.lineAngle(
                        itemCenterX, itemCenterY,
                        downX, downY + getScrollY());
                float curAngle = AppUtils.lineAngle(itemCenterX, itemCenterY,
                        curX, curY);
                angle = itemStartRotation + startAngle - curAngle;
                // If the item sits on a multiple of 90 degrees, a new angle less than 20 degrees
                // from it is ignored, so the item sticks there: 95 stays at 90 until the angle
                // reaches 110.
                if (Math.abs((int) selectedItem.getRotation()) % 90 == 0
                        && Math.max(angle, selectedItem.getRotation()) - Math.min(angle, selectedItem.getRotation()) < 20) {
                    // 吸附当前角度
                    angle = selectedItem.getRotation();
                }
                // 设置角度
                selectedItem.setRotation(angle);
                // 缩放部分，计算比例
                float startDistance = AppUtils.pointDistance((int) itemCenterX, (int) itemCenterY,
                        (int) (downX), getScrollY() + (int) downY);
                float curDistance = AppUtils.pointDistance((int) itemCenterX, (int) itemCenterY,
                        (int) curX, (int) curY);
                float scale = curDistance / startDistance;
                if (selectedItem.getWidth() > 100
                        && selectedItem.getHeight() > 100) {

                } else {
                    if (scale < minScale) {
                        scale = minScale;
                    }
                }
                minScale = scale;

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectedItem.getLayoutParams();
                // The new size is centered on the start center, so the item grows and shrinks in
                // place.
                float cw = itemWidth * scale;
                float ch = itemHeight * scale;
                float cx = itemCenterX - cw / 2;
                float cy = itemCenterY - ch / 2;
                lp.leftMargin = (int) cx;
                lp.topMargin = (int) cy;
                lp.width = (int) cw;
                lp.height = (int) ch;
                selectedItem.setLayoutParams(lp);
            }
        }
        // While an item is grabbed the event is consumed here; otherwise ScrollView handles it and
        // scrolls.
        if (interceptTouch) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Notified when a signature view's remove button is tapped.
     */
    public interface MarkListener {
        void onRemoveWrterMark();
    }

    /**
     * Receives the 1-based page number and the page count after a scroll or a layout.
     */
    public interface PageListener {
        void onPageChanged(int page, int totalPage);
    }


    /**
     * Layout settings read by layoutPages, renderPage and getSignHeight. Only the ratio of the two
     * mm sizes is used, and pageHeightMm 0 makes each page take its image's scaled height. columns
     * times rows gives the cells per page, and orientation serves both as a rotation switch and as
     * a width cap in pageWidthMm units. enabled marks laid-out items as selected, and a positive
     * minScale scales every image.
     */
    public static class PageModel {

        public int pageWidthMm;
        public int pageHeightMm;
        public int columns;
        public int rows;
        public float marginX;
        public float marginY;
        public boolean enabled;
        public int orientation;
        public float minScale;

        public PageModel(float marginX, float marginY, int columns, int rows) {
            this.marginX = marginX;
            this.marginY = marginY;
            this.columns = columns;
            this.rows = rows;
            this.pageWidthMm = 210;
            this.pageHeightMm = 297;
        }


    }
}
