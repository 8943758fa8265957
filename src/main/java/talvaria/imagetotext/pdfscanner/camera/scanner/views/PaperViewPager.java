/*
 * Shows a swipeable set of page images, one SjView per PaperItem, and keeps only the selected page
 * enabled and at normal zoom. setPages stores the list and registers pageListener once. It also
 * posts the adapter setup, which then selects the starting page and calls the listener directly.
 * PageAdapter builds each page view, tags it with its position and wraps it in a PageHolder.
 * onPageSelected and getChildDrawingOrder find pages again through that tag. canMove lets callers
 * stop the pager from taking touches for swiping.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import app.scan.settings.ScanResolution;
import app.helper.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

import com.prilaria.cam.scanner.light.R;

import java.util.List;

public class PaperViewPager extends ViewPager {
    /**
     * Created inside the runnable that setPages posts, so it stays null until that runnable has
     * run.
     */
    public PageAdapter adapter;
    /**
     * The list given to setPages; the adapter is built on this same list reference.
     */
    public List<ImagePaperActivity.PaperItem> pages = null;
    /**
     * When false, onInterceptTouchEvent returns false at once, so swipes reach the page view and
     * the pager does not turn pages.
     */
    public boolean canMove = true;
    /**
     * Set by the first setPages call so that later calls do not register pageListener a second
     * time.
     */
    public boolean listenerAdded;
    public class PageAdapter extends PagerAdapter {
        public List<ImagePaperActivity.PaperItem> pages;

        public PageAdapter(List<ImagePaperActivity.PaperItem> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("pdfscanner", position + " - instantiateItem");
            SjView sjv = new SjView(container.getContext());
            PageHolder item = new PageHolder(sjv);
            String path = ((ImagePaperActivity.PaperItem) this.pages.get(position)).path;
            Log.d("pdfscanner", position + " - " + path);
            sjv.photoView.filterId = R.id.la;
            sjv.setClipToOutline(false);
            Bitmap bmp = AppUtils.loadScaledBitmap(path);
            item.view.photoView.setImageBitmap(bmp);
            // The Integer tag is the page position; onPageSelected looks views up by it and
            // getChildDrawingOrder casts it back, so every child of this pager needs such a tag.
            item.view.setTag(Integer.valueOf(position));
            // The loading indicator stays up unless the path, after AppUtils.stripSjSuffix, passes
            // AppUtils.checkStringValid.
            if (app.helper.AppUtils.checkStringValid(app.helper.AppUtils.stripSjSuffix(path))) {
                item.view.hideLoading();
            } else {
                item.view.showLoading();
            }
            // -1 and -1 are MATCH_PARENT for width and height.
            container.addView(item.view, -1, -1);
            // The PageHolder, not the view, is the key object ViewPager keeps; destroyItem and
            // isViewFromObject unwrap it.
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d("pdfscanner", position + " - destroyItem");
            PageHolder item = (PageHolder) object;
            container.removeView(item.view);
            container.removeView(item.view);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes a notifyDataSetChanged call destroy and rebuild every
            // instantiated page instead of keeping existing ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((PageHolder) object).view;
        }
    }

    public static class PageHolder {
        public SjView view;

        public PageHolder(SjView view) {
            this.view = view;
        }
    }

    public class PageSelectedListener implements ViewPager.OnPageChangeListener {
        /**
         * Replays a selection later: the message's what field carries the page position, and
         * handleMessage passes it back into onPageSelected.
         */
        final Handler handler;

        PageSelectedListener() {
            this.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    onPageSelected(msg.what);
                }
            };
        }

        @Override
        public void onPageSelected(int position) {
            SjView toView = (SjView) PaperViewPager.this.findViewWithTag(position);
            if (toView == null) {
                // The page is not attached yet; try again shortly.
                this.handler.sendEmptyMessageDelayed(position, 100);
                return;
            }
            // Resets every attached page to scale 1 and enables only the target; with pages tagged
            // 2, 3 and 4 and position 3 selected, the views tagged 2 and 4 are disabled.
            for (int i = 0; i < PaperViewPager.this.getChildCount(); i++) {
                SjView view = (SjView) PaperViewPager.this.getChildAt(i);
                view.photoView.setScale(1.0f);
                view.setEnabled(view == toView);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    {
        // This handler is created but never kept or used.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    ((SjView) findViewWithTag(getCurrentItem())).photoView.setScaleY(1.0f);
                }
                setPadding(0, 0, Math.abs(0), 0);
            }
        };
    }
    /**
     * Built once per pager; setPages both registers it with ViewPager and calls it directly for
     * the starting page.
     */
    public ViewPager.OnPageChangeListener pageListener = new PageSelectedListener();

    public PaperViewPager(Context context) {
        super(context);
    }

    public PaperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(List<ImagePaperActivity.PaperItem> pages, final int position) {
        // getChildDrawingOrder below is only consulted while custom drawing order is enabled.
        setChildrenDrawingOrderEnabled(true);
        setClipToPadding(false);
        int pad = ScanResolution.thumbWidth;

        // A limit of 1 keeps the current page and at most one neighbour on each side attached, so
        // the child loops here cover at most three views.
        setOffscreenPageLimit(1);
        setHorizontalScrollBarEnabled(false);
        this.pages = pages;
        // The adapter is set on a later pass of the message queue. The direct onPageSelected call
        // makes the reset and enabling run even when setCurrentItem finds no change of item, as
        // when the start position is 0.
        post(new Runnable() {
            @Override
            public void run() {
                PaperViewPager.this.adapter = new PageAdapter(PaperViewPager.this.pages);
                PaperViewPager.this.setAdapter(PaperViewPager.this.adapter);
                PaperViewPager.this.setCurrentItem(position);
                PaperViewPager.this.pageListener.onPageSelected(position);
            }
        });
        // Only the first call registers the listener; repeat calls just replace the pages and
        // adapter.
        if (!this.listenerAdded) {
            addOnPageChangeListener(this.pageListener);
        }
        this.listenerAdded = true;
    }

    // Draws the current page last so it stays on top of its neighbours.
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Swaps the current page's child index with the last drawing slot. With three children and
        // the current item in child 0, i=0 gives 2, i=2 gives 0 and i=1 stays 1. If no child
        // matches, topIndex stays 0.
        int order = i;
        int topIndex = 0;
        for (int j = 0; j < getChildCount(); j++) {
            if (((Integer) getChildAt(j).getTag()).intValue() == getCurrentItem()) {
                topIndex = j;
            }
        }
        if (topIndex >= 0) {
            if (order == topIndex) {
                order = childCount - 1;
            } else if (order == childCount - 1) {
                order = topIndex;
            }
        }
        return order;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.canMove) {
            return false;
        }
        // An IllegalArgumentException thrown while ViewPager reads the touch is treated as not
        // intercepting, so the event goes on to the page view.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }
}
