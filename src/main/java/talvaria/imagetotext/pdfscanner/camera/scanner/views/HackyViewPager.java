/*
 * A ViewPager that shows one image per file path, with each page sized to its image's fitted width
 * so that the neighbouring pages show at the sides. setupPages must run first: it stores the paths
 * and installs the page transformer and listener, then waits until the pager has a width before it
 * sets margins, attaches PageAdapter and selects the start page. Each page is tagged with its
 * position, and getPageWidth, getChildDrawingOrder, onPageSelected and scrollHandler all find
 * pages by that tag. When a page is selected, a worker thread moves scrollOffset toward a target
 * and scrollHandler applies it as horizontal padding on the main thread.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scan.settings.ScanResolution;
import app.helper.AppUtils;
import core.common.util.config.AppConfig;

import app.common.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.photoview.PhotoView;

import com.prilaria.cam.scanner.light.R;

import java.util.ArrayList;
import java.util.List;

public class HackyViewPager extends ViewPager {

    public String[] pages = null;
    /**
     * Fraction of the pager width kept free on each side, so the usable width is
     * width*(1-2*ratio). At 0.1 a 1000px pager leaves 800px.
     */
    public float marginRatio = 0.1f;

    /**
     * When false, onInterceptTouchEvent returns false, so drags never turn the page.
     */
    public boolean canMove = true;

    public void setupPages(String[] pages, int pos) {
        // Without this the pager never asks getChildDrawingOrder, and the current page would not
        // be drawn on top.
        setChildrenDrawingOrderEnabled(true);
        // Keeps pages drawing inside the padding that scrollHandler sets.
        setClipToPadding(false);
        int thumbWidth = ScanResolution.thumbWidth;
        // Keeps one page attached on each side, so findViewWithTag can find neighbours for
        // getPageWidth and the transformer.
        setOffscreenPageLimit(1);
        setHorizontalScrollBarEnabled(false);

        this.pages = pages;
        // Posted so that it runs after layout, when getWidth() is no longer zero; the margins
        // below are computed from it.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (HackyViewPager.this.pages.length > 1) {
                    // Several pages get a gap of half the side ratio, so 1000 * 0.1 * 0.5 = 50px.
                    setPageMargin((int) (getWidth() * marginRatio * 0.5f));
                } else {
                    // A single page is narrowed with layout margins instead, 100px on each side
                    // for a 1000px pager. The cast requires the parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = (int) (getWidth() * marginRatio * 1.0f);
                    layoutParams.rightMargin = (int) (getWidth() * marginRatio * 1.0f);
                    setLayoutParams(layoutParams);
                    setPageMargin(0);
                    setPadding(0, 0, 0, 0);
                }
                setAdapter(new PageAdapter(HackyViewPager.this.pages));
                setCurrentItem(pos);
                // Called directly because the pager reports no selection for an item that is
                // already current, such as pos 0 on a new adapter.
                pageChangeListener.onPageSelected(pos);
            }
        });
        setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                PhotoView photoView = (PhotoView) page;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i);
                }
                Size imageSize = photoView.imageSize;
                // The size is unknown until the image has loaded, so the page keeps its current
                // scale.
                if (imageSize == null) {
                    return;
                }

                float availW = HackyViewPager.this.getWidth() * (1.0f - marginRatio * 2);
                float availH = HackyViewPager.this.getHeight();
                float k = availH / imageSize.getHeight();
                float fitImageW = imageSize.getWidth() * k;
                if (fitImageW > availW) {
                    fitImageW = availW;
                }
                float fitW = fitImageW;
                float offsetPage = ((HackyViewPager.this.getWidth() - fitW) / 2.0f) / HackyViewPager.this.getWidth();
                float scale = 1.0f - Math.abs(Math.max(position, offsetPage) - Math.min(position, offsetPage)) * 0.5f;
                if (position == 0.0f) {
                    page.setScaleY(1.0f);
                } else {
                    page.setScaleY(scale < 0.9f ? 0.9f : scale);
                }
            }
        });
        // Guards against registering the same listener again when setupPages is called more than
        // once.
        if (!listenerAdded) {
            addOnPageChangeListener(pageChangeListener);
        }
        listenerAdded = true;
    }

    public boolean listenerAdded;


    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The object that PageAdapter returns for a page; it wraps the PhotoView so the view can go
     * back to recycledHolders.
     */
    public static class PageHolder {
        public PhotoView photoView;

        public PageHolder(PhotoView photoView) {
            this.photoView = photoView;
        }
    }

    /**
     * An inner class, so it can reach the pager's size, marginRatio, findViewWithTag and
     * recycledHolders.
     */
    public class PageAdapter extends PagerAdapter {
        public String[] pages;

        public PageAdapter(String[] pages) {
            this.pages = pages;
        }

        @Override
        public float getPageWidth(int position) {
            if (pages == null || pages.length == 1) {
                return 1.0f;
            }
            PhotoView view = (PhotoView) findViewWithTag(position);
            if (view == null) {
                return 0.0f;
            }
            Size imageSize = view.imageSize;
            if (imageSize == null) {
                return 0.0f;
            }

            float availW = HackyViewPager.this.getWidth() * (1.0f - marginRatio * 2);
            float availH = HackyViewPager.this.getHeight();
            float k = availH / imageSize.getHeight();
            float fitImageW = imageSize.getWidth() * k;
            if (fitImageW > availW) {
                fitImageW = availW;
            }
            float fitW = fitImageW;
            float scale = (float) (fitW / HackyViewPager.this.getWidth());
            return scale;
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            boolean featureEnabled = AppConfig.featureEnabled;
            Log.d("pdfscanner",position+" - instantiateItem");
            PageHolder holder = null;
            if (recycledHolders.size() > 0) {
                holder = recycledHolders.get(0);
                recycledHolders.remove(0);
                Logger.log("复用 == " + position);
            } else {
                PhotoView photoView = new PhotoView(container.getContext());
                holder = new PageHolder(photoView);
            }
            String filePath = pages[position];
            Log.d("pdfscanner",position+" - "+filePath);

            holder.photoView.filterId = R.id.la;
            holder.photoView.setClipToOutline(false);

            Bitmap bitmap = AppUtils.loadScaledBitmap(filePath);
            holder.photoView.setImageBitmap(bitmap);
            // The position tag is the key used to look pages up throughout the class.
            // getChildDrawingOrder unboxes it, so every child needs one.
            holder.photoView.setTag(position);
            container.addView(holder.photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return holder;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every page rebuild when the adapter is notified of a change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            boolean featureEnabled = AppConfig.featureEnabled;
            Log.d("pdfscanner",position+" - destroyItem");
            PageHolder holder = (PageHolder) object;
            container.removeView(holder.photoView);
            recycledHolders.add(holder);
            container.removeView(holder.photoView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((PageHolder) object).photoView;
        }

    }


    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        int centerIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int tag = (int) getChildAt(i).getTag();
            if (tag == getCurrentItem()) {
                centerIndex = i;
            }
        }

        if (centerIndex < 0) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return centerIndex;
        }
        if (drawingPosition == centerIndex) {
            return childCount - 1;
        }
        return drawingPosition;
    }


    public int scrollOffset = 0;
    /**
     * Volatile so that a running animation loop sees when onPageSelected replaces it.
     */
    public volatile Thread scrollThread;
    /**
     * Built with the looper of the thread that creates the view, so the padding changes run there.
     * Right padding is always the negation of left: an offset of 125 gives (125,0,-125,0) and an
     * offset of -125 gives (-125,0,125,0). Message -1 marks the end of an animation and resets the
     * current page's vertical scale.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                PhotoView curView = (PhotoView) findViewWithTag(getCurrentItem());
                if (curView != null) {
                    curView.setScaleY(1.0f);
                }
            }
            setPadding(scrollOffset, 0, scrollOffset > 0 ? -scrollOffset : Math.abs(scrollOffset), 0);
        }
    };
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        // Retries onPageSelected after 100ms, passing the position as msg.what. It keeps retrying
        // until the page's view is attached.
        Handler delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onPageSelected(msg.what);
            }
        };

        @Override
        public void onPageSelected(int position) {
            PhotoView curView = (PhotoView) findViewWithTag(position);
            if (curView == null) {
                delayHandler.sendEmptyMessageDelayed(position, 100);
                return;
            }
            for (int i = 0; i < getChildCount(); i++) {
                // Every child must be a PhotoView, which PageAdapter guarantees.
                PhotoView child = (PhotoView) getChildAt(i);
                child.setScale(1.0f);
                child.setEnabled(child == curView);
            }
            Size imageSize = curView.imageSize;

            if (imageSize == null) {
                return;
            }

            float availW = HackyViewPager.this.getWidth() * (1.0f - marginRatio * 2);
            float availH = HackyViewPager.this.getHeight();
            float k = availH / imageSize.getHeight();
            float fitImageW = imageSize.getWidth() * k;
            if (fitImageW > availW) {
                fitImageW = availW;
            }
            float fitW = fitImageW;
            // The cast comes before the division, so the gap is divided as an int, rounding down.
            int desOff = (int) (HackyViewPager.this.getWidth() - fitW) / 2;
            if (position == pages.length - 1 && pages.length > 1) {
                desOff = -desOff;
            } else if (pages.length == 1) {
                return;
            }
            // at least one pixel per step so the animation always reaches its target
            int step = Math.max(1, (Math.max(desOff, scrollOffset) - Math.min(desOff, scrollOffset)) / 10);
            final int off = desOff;
            // Moves scrollOffset toward off in steps about 10ms apart, about a tenth of the
            // distance each. 0 to 125 uses step 12 and takes 11 updates, with the last one
            // clamped. Padding changes are posted to scrollHandler so views are only touched on
            // the main thread. A newer page's animation takes over and this one stops.
            scrollThread = new Thread() {
                @Override
                public void run() {
                    // Runs only while this thread is the newest animation; when a later selection
                    // replaces scrollThread, this loop stops at its next check.
                    while (scrollThread == this) {
                        if (scrollOffset > off) {
                            scrollOffset -= step;
                            if (scrollOffset < off) {
                                scrollOffset = off;
                            }
                        } else if (scrollOffset < off) {
                            scrollOffset += step;
                            if (scrollOffset > off) {
                                scrollOffset = off;
                            }
                        }
                        // Any value other than -1 only applies the padding.
                        scrollHandler.sendEmptyMessage(position);
                        if (scrollOffset == off) {
                            // Reached exactly once, at the target, so the page's scale is restored
                            // after the last padding change.
                            scrollHandler.sendEmptyMessage(-1);
                            return;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            scrollThread.start();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
    /**
     * A pool filled by destroyItem and emptied oldest first by instantiateItem.
     */
    public List<PageHolder> recycledHolders = new ArrayList<>();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canMove) return false;

        try {
            // An IllegalArgumentException thrown by the pager's own handling is treated as not
            // intercepting.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }
}
