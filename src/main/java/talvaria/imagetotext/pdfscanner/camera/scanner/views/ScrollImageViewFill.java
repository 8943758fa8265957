/*
 * Shows a horizontally swipeable, wrap-around carousel of image files using three ImageViews
 * placed side by side in a container three view-widths wide. The container is normally offset by
 * -width so the middle image is visible. Dragging shifts the container's left margin and decodes
 * the neighbouring image into the right or left slot. On release, snapToPage picks a rest offset,
 * animates to it from a worker thread that posts steps to a handler, then rotates the three slot
 * roles and resets the offset to -width. setImages must run before touches or auto-advance
 * messages do anything, and a short tap reports currentIndex to the listener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilaria.cam.scanner.light.R;

public class ScrollImageViewFill extends LinearLayout { // 滑动预览视图，通过touch事件进行操作

    /**
     * Touch handling and the auto-advance handler both return early while this is null; the
     * handler also returns early with fewer than two paths.
     */
    public String[] imagePaths = null; // 滑动的图像序列
    public RelativeLayout container; // 整个区域，来通过偏移实现滑动
    /**
     * Changes only when a snap finishes, by copying nextIndex.
     */
    public int currentIndex; // 滑动大图的当前索引
    /**
     * Set when a neighbour is loaded, and reset to currentIndex whenever snapToPage decides to
     * stay on the same image.
     */
    public int nextIndex;

    public ImageView leftImage; // 左图
    public ImageView middleImage; // 中图
    public ImageView rightImage; // 右图

    /**
     * leftMargin -width shows the middle slot, 0 shows the left slot, and -2*width shows the right
     * slot.
     */
    public LinearLayout.LayoutParams contentParams;// 区域的空间参数;

    /**
     * True once the neighbour for the current drag direction has been decoded, so it is decoded
     * once per direction; cleared on a direction change and after each snap.
     */
    public boolean swapped; // 是否缓冲完

    /**
     * Set to -1 while a snap animates and to 0 when it ends; ACTION_UP only snaps when this is
     * positive.
     */
    public long lastSwipeTime = 0; // 最后一个滑动的时间戳，用于判断滑动

    public OnPageClickListener clickListener = null;

    public int lastTouchX;
    public Point touchDownPoint;
    public int scrollDirection; // 0无方向，1向左，2向右
    /**
     * Animation endpoints: the worker thread steps currentMargin toward targetMargin, and
     * settleHandler applies it to the container.
     */
    public int targetMargin;
    public int currentMargin;
    public long touchDownTime;

    public boolean settling;
    /**
     * Set by every accepted touch event; the auto-advance handler skips one tick and clears it.
     */
    public boolean touchActive;

    // 收到消息时自动翻到下一张
    Handler handler = new Handler() {

        // Each message performs one forward page turn. It is skipped, and touchActive is cleared,
        // if a snap is running or a touch arrived since the last tick.
        public void handleMessage(Message msg) {

            if (imagePaths == null || imagePaths.length < 2)
                return;

            if (settling || touchActive)
            {
                // touch事件没结束之前，这里不得改动
                touchActive = false;
                return;
            }
            // Wraps around: with 3 images and currentIndex 2, nextIndex becomes 0.
            nextIndex = currentIndex + 1;
            if (nextIndex >= imagePaths.length ) {
                nextIndex = 0;
            }
            // After a rightward drag, the loaded neighbour sits in the left slot, so the right
            // slot must be reloaded.
            if(scrollDirection == 2)
            {
                swapped = false;
            }
            if (!swapped && swapped == false) {

                String path = null;
                if (imagePaths.length - 1 == currentIndex) {
                    // 已经是最后一张
                    path = imagePaths[0];
                    nextIndex = 0;
                } else {
                    // 还不是最后一张
                    path = imagePaths[currentIndex + 1];
                    nextIndex = currentIndex + 1;
                }
                rightImage.setImageBitmap(BitmapFactory.decodeFile(path));

                swapped = true;
                lastSwipeTime = System.currentTimeMillis(); // 记录一下滑动的时间
            }

            // Worked case, width 1080, with the neighbour just loaded: margin -1080 becomes -1280.
            // snapToPage then takes its fast branch, since 1280-1080=200 exceeds 100, and the
            // carousel advances.
            contentParams.leftMargin -= 200;
            if (contentParams.leftMargin > getWidth() * 2) {
                contentParams.leftMargin = getWidth() * 2;
            }
            container.setLayoutParams(contentParams);

            scrollDirection = 1;
            snapToPage();
        }
    };

    public ScrollImageViewFill(Context context) {
        super(context);
        inflate(getContext(), R.layout.f3, this);
    }

    public ScrollImageViewFill(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.f3, this);
    }

    /**
     * Chooses a rest offset from the current margin and from how recently the neighbour was
     * loaded, then animates there. While animating, it blocks touches and auto-advance through the
     * settling flag.
     */
    public final void snapToPage() {

        // Created on the calling thread, so its messages update layout on that thread while the
        // worker only computes offsets. Message 0 is an intermediate step, and message 1 is the
        // final one.
        Handler settleHandler = new Handler() {

            public void handleMessage(Message msg) {
                contentParams.leftMargin = currentMargin;
                container.setLayoutParams(contentParams);
                // On the final step, commits nextIndex and rotates the slot references so the
                // visible image becomes the middle one.
                if (msg.what == 1) {
                    lastSwipeTime = 0;
                    swapped = false;
                    currentIndex = nextIndex;
                    ImageView left = leftImage;
                    ImageView middle = middleImage;
                    ImageView right = rightImage;
                    // 根据停下的位置交换三张图的角色
                    if (contentParams.leftMargin != -getWidth()) {
                        if (contentParams.leftMargin == -(getWidth() * 2)) {
                            middleImage = right;
                            leftImage = left;
                            rightImage = middle;
                        } else if (contentParams.leftMargin == 0) {
                            middleImage = left;
                            leftImage = middle;
                            rightImage = right;
                        }
                    }

                    // Re-places the slots at 0, width and 2*width, then resets the margin to
                    // -width, so the visible image keeps its screen position.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getWidth(),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.leftMargin = 0;
                    leftImage.setLayoutParams(lp);

                    lp = new RelativeLayout.LayoutParams(getWidth(),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.leftMargin = getWidth();
                    middleImage.setLayoutParams(lp);

                    lp = new RelativeLayout.LayoutParams(getWidth(),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.leftMargin = getWidth() * 2;
                    rightImage.setLayoutParams(lp);

                    contentParams.leftMargin = -getWidth();
                    container.setLayoutParams(contentParams);
                }
            }
        };

        // Pixel distance past the centre needed to turn the page on a quick swipe.
        int diff = 100;
        contentParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        currentMargin = contentParams.leftMargin;
        scrollDirection = 0;

        // Slow gesture, more than 500 ms since the neighbour loaded: the drag must pass halfway.
        // With width 1000, a margin of -1600 goes to the next image, -400 goes to the previous
        // one, and -800 stays.
        if (System.currentTimeMillis() - lastSwipeTime > 500) {
            if (Math.abs(currentMargin) > getWidth() * 1.5F) {
                targetMargin = -getWidth() * 2;
            } else if (Math.abs(currentMargin) < getWidth() / 2) {
                
                targetMargin = 0;
            }
            else {
                targetMargin = -getWidth(); // 还是一张
                nextIndex = currentIndex;
            }

        } else {

            // Quick gesture: only 100 px past centre is needed. With width 1000, a margin of -1150
            // goes to the next image, -1050 stays, and -850 goes to the previous one
            // (1000-850=150).
            if (Math.abs(currentMargin) > getWidth()) {

                if (Math.abs(currentMargin) - getWidth() > diff) {
                    targetMargin = -getWidth() * 2; // 进入下一个
                } else {
                    targetMargin = -getWidth(); // 还是一张
                    nextIndex = currentIndex;
                }
            } else {
                if (getWidth() - Math.abs(currentMargin) > diff) {
                    targetMargin = 0; // 进入上一个
                } else {
                    targetMargin = -getWidth(); // 还是一张
                    nextIndex = currentIndex;

                }
            }
        }

        // Move events return false while this is -1, so a drag cannot start during the animation.
        lastSwipeTime = -1;
            settling = true;// 开始会弹
            // Steps 16 px about every 5 ms, clamped at the target. Going from -1150 to -2000
            // covers 850 px in 54 steps.
            new Thread() {
                public void run() {
                    while (true) {
                        try {
                            sleep(5); // 控制花费的时间
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (currentMargin > targetMargin) {
                            currentMargin -= 16;
                            if (currentMargin < targetMargin) {
                                currentMargin = targetMargin;
                            }
                        } else if (currentMargin < targetMargin) {
                            currentMargin += 16;
                            if (currentMargin > targetMargin) {
                                currentMargin = targetMargin;
                            }
                        } else {

                            // Sent once currentMargin equals targetMargin; this message triggers
                            // the slot rotation and index commit.
                            settleHandler.sendEmptyMessage(1); // 动画结束后，重新排序，并矫正当前偏移参数

                            settling = false;// 弹动结束
                            break;
                        }
                        settleHandler.sendEmptyMessage(0); // 快速移动
                    }
                }
            }.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false here, including on ACTION_DOWN, means the gesture is not consumed while
        // snapping, multi-touch, or before images are set.
        if(settling ||event.getPointerCount() > 1 || imagePaths == null)
        {
            return false;
        }

        // Marks the touch so a pending auto-advance tick backs off.
        touchActive = true;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            lastTouchX = (int) event.getX();
            touchDownPoint = new Point((int) event.getX(), (int) event.getY());
            touchDownTime = System.currentTimeMillis();

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {



            // Direction is judged against the down point, not the previous move. A finger that
            // turns back while still left of the down point stays in this branch with a negative
            // move, pulling the content back right.
            if (touchDownPoint.x > (int) event.getX()) { // 向左滑动
                int move = lastTouchX - (int) event.getX();

                if(imagePaths == null || lastSwipeTime == -1)
                {
                    return false;
                }


                if(imagePaths.length <= 1)
                {
                    return false;
                }
                if(scrollDirection ==2)
                {
                    swapped = false;
                }
                if (swapped == false) {

                    String path = null;
                    // At the last index, the right neighbour wraps to index 0.
                    if (imagePaths.length - 1 == currentIndex) {
                        // 已经是最后一张
                        path = imagePaths[0];
                        nextIndex = 0;
                    }else {
                        // 还不是最后一张
                        path = imagePaths[currentIndex + 1];
                        nextIndex = currentIndex + 1;
                    }
                    rightImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    swapped = true;
                    lastSwipeTime = System.currentTimeMillis(); // 记录一下滑动的时间
                }

                // Applies only the delta since the previous move; dragging 30 px left turns -1000
                // into -1030.
                contentParams.leftMargin -= move;
                if (contentParams.leftMargin > getWidth() * 2) {
                    contentParams.leftMargin = getWidth() * 2;
                }
                container.setLayoutParams(contentParams);//滑动的时候，动态移动布局

                scrollDirection = 1;

            } else { // 向右滑动

                int move = (int) event.getX() - lastTouchX;

                if(imagePaths == null|| lastSwipeTime == -1)
                {
                    return false;
                }

                if(imagePaths.length <= 1)
                {
                    return false;
                }
                if(scrollDirection ==1)
                {
                    swapped = false;
                }

                if (swapped == false) {

                    String path = null;
                    // Mirror of the leftward case: at index 0, the left neighbour wraps to the
                    // last path.
                    if (currentIndex == 0) {
                        // 已经是第一张
                        path = imagePaths[imagePaths.length - 1];
                        nextIndex = imagePaths.length - 1;
                    } else {
                        // 还不是第一张
                        path = imagePaths[currentIndex - 1];
                        nextIndex = currentIndex - 1;
                    }
                    leftImage.setImageBitmap(BitmapFactory.decodeFile(path));
                    swapped = true;
                    lastSwipeTime = System.currentTimeMillis(); // 记录一下滑动的时间
                }

                // Clamped at 0, so the content cannot be dragged past the left slot.
                contentParams.leftMargin += move;
                if (contentParams.leftMargin > 0) {
                    contentParams.leftMargin = 0;
                }
                container.setLayoutParams(contentParams);

                scrollDirection = 2;

            }
            lastTouchX = (int) event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // A tap is under 30 px of movement on both axes and at most 300 ms long.
            long duration = System.currentTimeMillis() - touchDownTime;
            Point lastPoint =new Point((int) event.getX(), (int) event.getY());

            int diff = Math.max(touchDownPoint.x, lastPoint.x) - Math.min(touchDownPoint.x, lastPoint.x);
            int diffY = Math.max(touchDownPoint.y, lastPoint.y) - Math.min(touchDownPoint.y, lastPoint.y);
            if (diff < 30 && diffY < 30) {

                // 算作点击事件
                if (clickListener != null&& duration<=300) {
                    clickListener.onPageClick(currentIndex);
                }
            }

            // A value of 0 or below means no neighbour was loaded during this gesture, such as a
            // plain tap, so no snap is needed.
            if(lastSwipeTime<=0)
            {
                //滑动还没开始，不要调用
                return false;
            }

            snapToPage();

        }

        return true;
    }

    /**
     * Stores the paths and defers setup via post. Every slot size and offset is derived from
     * getWidth(), so it relies on the view having been measured.
     */
    public void setImages(String[] imagePaths)
    {
        this.imagePaths = imagePaths;

        this.post(new Runnable() {

            @Override
            public void run() {


                // Container is three widths wide and starts at -width, so the middle slot shows.
                contentParams = new LinearLayout.LayoutParams(getWidth()*3,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                contentParams.leftMargin = -getWidth();
                container = (RelativeLayout)findViewById(R.id.b_);
                container.setLayoutParams(contentParams);

                leftImage = (ImageView) findViewById(R.id.abi);
                middleImage = (ImageView) findViewById(R.id.abj);
                rightImage = (ImageView) findViewById(R.id.abk);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = 0;
                leftImage.setLayoutParams(lp);

                lp = new RelativeLayout.LayoutParams(getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = getWidth();
                middleImage.setLayoutParams(lp);

                lp = new RelativeLayout.LayoutParams(getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.leftMargin = getWidth()*2;
                rightImage.setLayoutParams(lp);
                String[] paths = ScrollImageViewFill.this.imagePaths;
                // Only the first image is decoded here; neighbours are decoded on demand during
                // drags, and currentIndex starts at 0.
                if(paths != null && paths.length > 0) {
                    middleImage.setImageBitmap(BitmapFactory.decodeFile(paths[0]));
                }
            }
        });
        
    }

    public interface OnPageClickListener {

        void onPageClick(int index); // 单击事件

    }

    /**
     * Replaces any previous listener; passing null stops click reporting.
     */
    public void setOnClickListner(OnPageClickListener clickListener) {

        this.clickListener = clickListener;
    }

}
