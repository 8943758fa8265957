/*
 * Shows a swipeable, wrap-around carousel of image files using three ImageViews inside one wide
 * RelativeLayout strip, whose negative left margin keeps the middle view on screen. setImages must
 * run first: its posted layout pass sizes the strip and views and loads the current image and its
 * two neighbours, and touch handling returns false until imagePaths is set. A one-finger drag
 * shifts the strip's margin and picks nextIndex; on release, animateScroll chooses a stop position
 * and a background thread steps currentOffset toward it, posting messages that handler applies.
 * The final message reassigns view references, recentres the strip, reloads the three bitmaps and
 * reports the page. A two-finger pinch scales only the middle view.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilaria.cam.scanner.light.R;
import com.obmeren.publicklib.model.PubDevice;

public class ScrollImageView extends LinearLayout {
    /**
     * Set to 0 when animateScroll starts.
     */
    public int scrollState;//1左滑 2右滑
    public RelativeLayout imageContainer;//图片容器
    /**
     * Set by every one-finger touch event; animHandler clears it and skips that one automatic
     * step.
     */
    public boolean isUserDragging;
    /**
     * With touchDownTime, tells a tap from a drag on ACTION_UP; ACTION_MOVE also judges drag
     * direction against this point.
     */
    public Point touchDownPoint;
    public long touchDownTime;
    public int imageWidth;//图片的宽度
    public int imagePadding;//图片之间的间距
    public int topOffset;//顶部的空隙
    public int bottomOffset;//底部的空隙
    public int scrollTarget;//滑动的目标距离
    public int currentOffset;//当前滑动到的距离
    public LayoutParams imageLayoutParams;
    public int currentIndex;//当前图片index
    public int nextIndex;//正在滚动的下一张图片
    /**
     * 0 when settled (the default, and after handler finishes), -1 while animateScroll's thread
     * runs, otherwise the time the current drag direction began. ACTION_MOVE refuses to drag at
     * -1, and ACTION_UP skips animating at 0 or below.
     */
    public long lastSwitchTime;//标识是否可以切换图片
    public ScrollImageListener scrollListener=null;
    public ImageView leftImage;//左边图片
    public ImageView middleImage;//中间图片
    public ImageView rightImage;//右边图片

    public int lastTouchX;//上一次触摸点X位置
    public boolean isAnimating;//是否正在执行滚动动画
    public boolean pendingSwitch;//为true等待滑动结束再改变currentIndex
    public String[] imagePaths=null;//图片路径列表

    /**
     * onPageChanged receives a 1-based page number, while onItemClick receives the 0-based
     * currentIndex.
     */
    public interface ScrollImageListener {
        void onPageChanged(int index);
        void onItemClick(int currentIndex);
    }
    public ScrollImageView(Context context) {
        super(context);
        initLayout();
    }
    public ScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }
    /**
     * imagePadding is converted from 20 dp, but topOffset and bottomOffset are raw pixels that
     * fitBitmap reserves above and below each image.
     */
    public final void initLayout() {
        inflate(getContext(), R.layout.f3, this);
        imagePadding = PubDevice.dip2px(getContext(),20);
        topOffset = 180;
        bottomOffset = 60;
    }
    public void setScrollImageListner(ScrollImageListener scrollListener){
        this.scrollListener=scrollListener;
    }
    //设定图片路径列表
    public void setImages(String[] imagePaths) {
        this.imagePaths=imagePaths;
        //设定左，中，右三个图片控件的宽度和左边距位置
        this.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that getWidth() holds the laid-out width. Example: width 1080 and
                // padding 60 give imageWidth 840, a 2880 px strip and leftMargin -780, which puts
                // the middle view (x 900 in the strip) at screen x 120, leaving 120 px at each
                // side.
                imageWidth = ScrollImageView.this.getWidth()-imagePadding*4;
                ScrollImageView.this.imageLayoutParams = new LayoutParams(
                        (imageWidth+imagePadding*2)*3, LayoutParams.MATCH_PARENT);
                ScrollImageView.this.imageLayoutParams.leftMargin = -(imageWidth-imagePadding);
                ScrollImageView.this.imageContainer = (RelativeLayout) ScrollImageView.this.findViewById(R.id.b_);
                ScrollImageView.this.imageContainer.setLayoutParams(ScrollImageView.this.imageLayoutParams);

                ScrollImageView.this.leftImage = (ImageView) ScrollImageView.this.findViewById(R.id.abi);
                ScrollImageView.this.middleImage = (ImageView) ScrollImageView.this.findViewById(R.id.abj);
                ScrollImageView.this.rightImage = (ImageView) ScrollImageView.this.findViewById(R.id.abk);
                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(imageWidth, LayoutParams.MATCH_PARENT);
                leftParams.leftMargin = 0;
                ScrollImageView.this.leftImage.setLayoutParams(leftParams);
                RelativeLayout.LayoutParams middleImageParams = new RelativeLayout.LayoutParams(imageWidth, LayoutParams.MATCH_PARENT);
                middleImageParams.leftMargin = (imageWidth+imagePadding)*1;
                ScrollImageView.this.middleImage.setLayoutParams(middleImageParams);
                RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(imageWidth, LayoutParams.MATCH_PARENT);
                rightParams.leftMargin = (imageWidth+imagePadding)*2;
                ScrollImageView.this.rightImage.setLayoutParams(rightParams);
                // Expects a non-empty array with currentIndex inside it. Neighbours wrap: with 5
                // paths and currentIndex 0, left shows path 4 and right path 1. A single path
                // fills only the middle view.
                if (ScrollImageView.this.imagePaths != null) {
                    int leftIndex = (currentIndex - 1) >= 0?(currentIndex - 1):(imagePaths.length-1);
                    int rightIndex = (currentIndex + 1) < imagePaths.length?(currentIndex + 1):0;
                    fitBitmap(ScrollImageView.this,middleImage,BitmapFactory.decodeFile(imagePaths[currentIndex]));
                    if(imagePaths.length > 1){
                        fitBitmap(ScrollImageView.this,leftImage,BitmapFactory.decodeFile(imagePaths[leftIndex]));
                        fitBitmap(ScrollImageView.this,rightImage,BitmapFactory.decodeFile(imagePaths[rightIndex]));
                        // fitBitmap has changed the view widths, so the views are chained again
                        // from x 0 with imagePadding gaps, and the strip width is set to the
                        // chain's end.
                        RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) ScrollImageView.this.leftImage.getLayoutParams();
                        left.leftMargin = 0;
                        int lastLeft = left.leftMargin +left.width + ScrollImageView.this.imagePadding;
                        ScrollImageView.this.leftImage.setLayoutParams(left);
                        RelativeLayout.LayoutParams middle = (RelativeLayout.LayoutParams) ScrollImageView.this.middleImage.getLayoutParams();
                        middle.leftMargin = lastLeft;
                        lastLeft = middle.leftMargin + middle.width + ScrollImageView.this.imagePadding;
                        ScrollImageView.this.middleImage.setLayoutParams(middle);
                        RelativeLayout.LayoutParams right = (RelativeLayout.LayoutParams) ScrollImageView.this.rightImage.getLayoutParams();
                        right.leftMargin = lastLeft;
                        lastLeft = right.leftMargin + right.width;
                        ScrollImageView.this.rightImage.setLayoutParams(right);
                        // Centres the middle view: with it starting at 900 and 700 px wide on a
                        // 1080 px screen, 900+350-540 = 710, so leftMargin becomes -710.
                        int offScreen = middle.leftMargin + middle.width / 2 - getWidth() / 2;
                        LayoutParams ps = ScrollImageView.this.imageLayoutParams;
                        ps.width = lastLeft;
                        ps.leftMargin = -offScreen;
                        ScrollImageView.this.imageContainer.setLayoutParams(ps);
                    }
                }
            }
        });
    }
    //自动向左翻到下一张
    private Handler animHandler = new Handler(){

        // Each message moves the strip 200 px left and hands over to animateScroll, unless there
        // are fewer than two images, an animation is running, or a touch happened since the last
        // message.
        public void handleMessage(android.os.Message msg) {
            if(ScrollImageView.this.imagePaths == null)
                return;
            if(ScrollImageView.this.imagePaths.length < 2)
                return;
            if(isAnimating || isUserDragging){
                isUserDragging = false;
                return;
            }
            nextIndex = currentIndex+1;
            if(nextIndex>=imagePaths.length) nextIndex=0;
            if(scrollState==2) pendingSwitch=false;
            if(!pendingSwitch){
                if(imagePaths.length-1 == currentIndex){
                    nextIndex=0;
                }else{
                    nextIndex = currentIndex+1;
                }
                pendingSwitch=true;
                lastSwitchTime=System.currentTimeMillis();
            }
            // With imageWidth 840 and padding 60, the rest margin -780 becomes -980.
            // animateScroll's 500 ms branch reads that as 20 px past one page (960), below its 100
            // px threshold, so the strip settles back.
            imageLayoutParams.leftMargin -= 200;	//向左滚动
            if(imageLayoutParams.leftMargin > getWidth()*2){
                imageLayoutParams.leftMargin = getWidth()*2;
            }
            imageContainer.setLayoutParams(imageLayoutParams);
            scrollState = 1; //左滑

            animateScroll();
        };
    };
    /**
     * Bound to the looper of the thread that constructs the view. It reads currentOffset when it
     * handles a message, so every queued step applies the latest value; what 1 means the target
     * was reached.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            imageLayoutParams.leftMargin = currentOffset;
            imageContainer.setLayoutParams(imageLayoutParams);
            if(msg.what == 1){//滚动结束
                lastSwitchTime=0;
                pendingSwitch=false;
                currentIndex = nextIndex;
                ImageView left=leftImage;
                ImageView middle=middleImage;
                ImageView right=rightImage;
                // With the example sizes, the stops are -1680 (next) and 120 (previous). At the
                // next stop the middle and right references swap; at the previous stop left and
                // middle swap; the stay stop, -780, matches no branch. All three views are then
                // repositioned and reloaded below.
                if(imageLayoutParams.leftMargin == (imageWidth+imagePadding)/2){//中间的图片还是中间
                }else if (imageLayoutParams.leftMargin == -((imageWidth+imagePadding)*2)+imagePadding*2){//中间图片变成右边图片
                    middleImage = right;
                    leftImage = left;
                    rightImage = middle;

                } else if (imageLayoutParams.leftMargin == imagePadding*2){//中间图片变成左边图片
                    middleImage = left;
                    leftImage = middle;
                    rightImage = right;
                }
                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(imageWidth, LayoutParams.MATCH_PARENT);
                leftParams.leftMargin = 0;

                leftImage.setLayoutParams(leftParams);
                RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(imageWidth, LayoutParams.MATCH_PARENT);
                middleParams.leftMargin = (imageWidth+imagePadding)*1;

                middleImage.setLayoutParams(middleParams);
                RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(imageWidth, LayoutParams.MATCH_PARENT);
                rightParams.leftMargin = (imageWidth+imagePadding)*2;

                rightImage.setLayoutParams(rightParams);
                // Back to the rest margin, -780 in the example, which centres the new middle view.
                imageLayoutParams.leftMargin = -(imageWidth+imagePadding)+imagePadding * 2;//重置
                imageContainer.setLayoutParams(imageLayoutParams);
                // Wrap-around neighbours as in setImages. These views keep the imageWidth by
                // full-height sizes set above rather than fitBitmap's sizes.
                int leftIndex = (currentIndex-1 >= 0?(currentIndex-1):(imagePaths.length-1));
                int rightIndex = (currentIndex+1<imagePaths.length?(currentIndex+1):0);
                if(imagePaths.length > 1){
                    leftImage.setImageBitmap(BitmapFactory.decodeFile(imagePaths[leftIndex]));
                }

                middleImage.setImageBitmap(BitmapFactory.decodeFile(imagePaths[currentIndex]));

                if(imagePaths.length > 1){
                    rightImage.setImageBitmap(BitmapFactory.decodeFile(imagePaths[rightIndex]));
                }
                if(scrollListener!=null){
                    // Reports a 1-based number, e.g. 3 after landing on index 2.
                    scrollListener.onPageChanged(1+currentIndex);
                }
            }
        }
    };
    /**
     * Scales the bitmap by the smaller of two ratios, so it fits both the width minus four
     * paddings and the band between topOffset and bottomOffset, keeping its aspect ratio and
     * centring it in that band. Example: view 1080x1920, padding 60, bitmap 2000x3000 give pw 0.42
     * and ph 0.56; 0.42 yields 840x1260, topMargin (1680-1260)/2+180 = 390. bm must be non-null,
     * and the view must already hold RelativeLayout params.
     */
    public static void fitBitmap(ScrollImageView sc,ImageView imageView,Bitmap bm){
        RelativeLayout.LayoutParams bm_params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        float hLimit = sc.getHeight() - sc.topOffset - sc.bottomOffset;
        float pw = (float)(sc.getWidth() - sc.imagePadding*4)/ (float)bm.getWidth();
        float ph = hLimit/(float)bm.getHeight();
        float per = pw>ph?ph:pw;
        bm_params.width = (int)(bm.getWidth()*per);
        bm_params.height = (int)(bm.getHeight()*per);
        bm_params.topMargin = (int)((hLimit-bm_params.height)/2+sc.topOffset);
        System.out.println("w:"+bm_params.width+";h:"+bm_params.height+";per:"+per);
        imageView.setLayoutParams(bm_params);
        imageView.setImageBitmap(bm);
    }
    /**
     * Starts from the strip's current margin, picks scrollTarget among three stops and resets
     * nextIndex to currentIndex when staying, then animates on a new thread. With imageWidth 840
     * and padding 60, the stops are -1680 (next), -780 (stay) and 120 (previous).
     */
    public final void animateScroll(){
        imageLayoutParams = (LayoutParams) imageContainer.getLayoutParams();
        currentOffset = imageLayoutParams.leftMargin;
        scrollState = 0;
        // Inside 500 ms of the drag starting, the move counts as a fling: a 100 px overshoot past
        // one page width (imageWidth+2*imagePadding) decides the next page, and more than 100 px
        // right of the stay position decides the previous one. Slower drags need 1.5
        // pages to go forward and less than half a page to go back. Otherwise the strip snaps back
        // to the current image.
        if(System.currentTimeMillis() - lastSwitchTime <= 500){
            // Example: a fast drag ending at -1150 is 190 px past 960, so it goes to the next
            // stop.
            if(Math.abs(currentOffset) > imageWidth+imagePadding*2){//翻到下一页
                if(Math.abs(currentOffset)-(imageWidth+imagePadding*2)>100){
                    scrollTarget = -((imageWidth+imagePadding)*2)+imagePadding * 2;
                }else {
                    scrollTarget = -(imageWidth+imagePadding)+imagePadding * 2;
                    nextIndex = currentIndex;
                }
            }else{
                // Example: a fast right drag ending at -500 is 280 px short of 780, so the
                // previous image is chosen.
                if(imageWidth-imagePadding - Math.abs(currentOffset) > 100){//回拉
                    scrollTarget = imagePadding*2;
                }else{
                    scrollTarget = -(imageWidth+imagePadding)+imagePadding * 2;
                    nextIndex = currentIndex;
                }
            }
        }else{
            // Example: a slow drag to -1150 is under 1440 and over 450, so the strip stays; it
            // advances only beyond -1440 and goes back only to the right of -450.
            if(Math.abs(currentOffset) >(imageWidth+imagePadding*2) * 1.5f){
                scrollTarget = -((imageWidth+imagePadding)*2)+imagePadding * 2;
            }else if(Math.abs(currentOffset)<(imageWidth+imagePadding)/2){
                scrollTarget = imagePadding*2;
            }else{
                scrollTarget = -(imageWidth+imagePadding)+imagePadding * 2;
                nextIndex = currentIndex;
            }
        }
        // ACTION_MOVE stops dragging and ACTION_UP starts no second animation until handler sets
        // this back to 0.
        lastSwitchTime = -1;
        final int speed;
        // Gives about ten 20 ms steps: -1150 to -1680 is 530 px, so 53 px per step, with the last
        // step clamped to the target; distances under 10 px move 1 px per step.
        if(Math.abs(scrollTarget-currentOffset)/10<1){
            speed = 1;
        }else
            speed=Math.abs(scrollTarget-currentOffset)/10;
        isAnimating = true;
        new Thread(){
            @Override
            public void run() {
                // Each pass that moves posts message 0; the pass that finds currentOffset equal to
                // scrollTarget posts 1, clears isAnimating and ends.
                while (true) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(currentOffset > scrollTarget){
                        currentOffset -= speed;
                        if(currentOffset < scrollTarget){
                            currentOffset = scrollTarget;
                        }
                    }
                    else if(currentOffset < scrollTarget){
                        currentOffset += speed;
                        if(currentOffset > scrollTarget){
                            currentOffset = scrollTarget;
                        }
                    }
                    else{
                        handler.sendEmptyMessage(1);
                        isAnimating = false;
                        break;
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }
    public float initialScale;
    /**
     * 0 means the next two-finger move captures the starting distance and scale.
     */
    public float initialPinchDistance;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event with two pointers takes this branch, so a pinch never drags the strip.
        if(event.getPointerCount() == 2){
            System.out.println("action:"+middleImage.getScaleX());
            float x = event.getX(0)-event.getX(1);
            float y = event.getY(0)-event.getY(1);
            float currentPinchDistance = (float) Math.abs(Math.sqrt((x)*(x)+(y)*(y)));
            if(event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
                initialPinchDistance=0;
                initialScale = middleImage.getScaleX();
            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                if(initialPinchDistance==0){
                    initialPinchDistance = currentPinchDistance;
                    initialScale = middleImage.getScaleX();
                }
                // Example: on a 1080 px view, spreading 540 px from scale 1 gives 1.5; spreading
                // 1080 px gives 2, clamped to 1.7.
                float per = (currentPinchDistance-initialPinchDistance)/this.getWidth() + 1;//按照this控件的宽度计算比例
                float cur = initialScale * per;
                if(cur>1.7f)cur = 1.7f;
                if(cur<0.7f)cur=0.7f;
                middleImage.setScaleX(cur);
                middleImage.setScaleY(cur);
                // The three views are chained again with imagePadding gaps and the middle one is
                // re-centred. lastLeft is used here as a running x position from 0 and ends as the
                // strip width.
                int lastLeft = 0;
                RelativeLayout.LayoutParams left = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
                left.leftMargin = lastLeft;
                lastLeft = left.leftMargin +left.width + imagePadding;
                leftImage.setLayoutParams(left);
                RelativeLayout.LayoutParams middle = (RelativeLayout.LayoutParams) middleImage.getLayoutParams();
                middle.leftMargin = lastLeft;
                lastLeft = middle.leftMargin + middle.width + imagePadding;
                middleImage.setLayoutParams(middle);
                RelativeLayout.LayoutParams right = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
                right.leftMargin = lastLeft;
                lastLeft = right.leftMargin + right.width;
                rightImage.setLayoutParams(right);
                int offScreen = middle.leftMargin + middle.width / 2 - getWidth() / 2;
                LayoutParams p = imageLayoutParams;
                p.width = lastLeft;
                p.leftMargin = -offScreen;
                imageContainer.setLayoutParams(p);
            }else if(event.getAction() == MotionEvent.ACTION_POINTER_UP){
                initialPinchDistance=0;
                initialScale = middleImage.getScaleX();
                return false;
            }
            return true;
        }
        // One-finger events are ignored while an animation runs or before setImages supplies
        // paths.
        if(isAnimating ||event.getPointerCount()>1)return false;
        if(this.imagePaths==null){
            return false;
        }
        isUserDragging = true;
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            lastTouchX = (int)event.getX();
            touchDownPoint = new Point((int)event.getX(),(int) event.getY());
            touchDownTime = System.currentTimeMillis();
        }else if(event.getAction() == MotionEvent.ACTION_MOVE){
            int offsetX;
            // Direction is judged against the down point, not the last point: a finger that turns
            // back while still left of where it went down stays here with a negative offsetX,
            // moving the strip right.
            if(touchDownPoint.x > (int)event.getX()){
                offsetX=lastTouchX-(int)event.getX();
                if(imagePaths == null || lastSwitchTime == -1){//正在滚动中
                    return false;
                }
                if(imagePaths.length <= 1)return false;//小于2张是不改变图片;
                // Reversing direction mid-gesture clears pendingSwitch, so nextIndex is recomputed
                // and lastSwitchTime restarts the 500 ms window.
                if(scrollState==2) pendingSwitch=false;
                if(!pendingSwitch){//等待滚动结束才改变currentIndex状态
                    if(imagePaths.length-1 == currentIndex){
                        nextIndex=0;
                    }else{
                        nextIndex = currentIndex+1;
                    }
                    pendingSwitch=true;
                    lastSwitchTime=System.currentTimeMillis();
                }
                imageLayoutParams.leftMargin -= offsetX;	//向左滚动
                if(imageLayoutParams.leftMargin > (imageWidth+imagePadding*2)*2){
                    imageLayoutParams.leftMargin = (imageWidth+imagePadding*2)*2;
                }
                imageContainer.setLayoutParams(imageLayoutParams);
                scrollState = 1; //左滑

            }else{//右滑,图片采用从左开始由0向右滚动增加的方式
                offsetX=(int)event.getX()-lastTouchX;
                if(imagePaths == null || lastSwitchTime == -1){//正在滚动中
                    return false;
                }
                if(imagePaths.length <= 1)return false;
                if(scrollState==1) pendingSwitch=false;
                if(!pendingSwitch){//等待滚动结束才改变currentIndex状态
                    if(currentIndex == 0){
                        nextIndex=imagePaths.length-1;
                    }else{
                        nextIndex = currentIndex-1;
                    }
                    pendingSwitch=true;
                    lastSwitchTime=System.currentTimeMillis();
                }
                imageLayoutParams.leftMargin += offsetX;	//向右滚动
                // Caps the margin at 0, so the strip's left edge never moves right of the view's
                // left edge.
                if(imageLayoutParams.leftMargin > 0){
                    imageLayoutParams.leftMargin = 0;
                }
                imageContainer.setLayoutParams(imageLayoutParams);
                scrollState = 2; //右滑
            }
            lastTouchX = (int)event.getX();
        }
        else if(event.getAction() == MotionEvent.ACTION_UP){
            // A tap is a release within 30 px of the down point on both axes, and onItemClick
            // fires only if it took 300 ms or less. The check comes first, so a tap that also
            // moved the strip still gets the snap below.
            long duration = System.currentTimeMillis() - touchDownTime;
            Point touchPoint = new Point((int)event.getX(),(int) event.getY());
            if(Math.max(touchDownPoint.x,touchPoint.x)-Math.min(touchDownPoint.x, touchPoint.x)<30 &&
                    Math.max(touchDownPoint.y,touchPoint.y)-Math.min(touchDownPoint.y, touchPoint.y)<30){//为有效的手指抬起
                if(scrollListener!=null && duration<=300)scrollListener.onItemClick(currentIndex);
            }
            // 0 means no drag since the last settle, and -1 means an animation is running; in both
            // cases there is nothing to snap.
            if(lastSwitchTime <= 0)return false;
            animateScroll();

        }
        return true;
    }
}
