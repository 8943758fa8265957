// Stand-in for MZBannerView (banner carousel): a ViewPager of the given pages with indicator dots,
// turning every few seconds between start() and pause(). Page views come from the holder creator
// when it is a MZHolderCreator (otherwise a page is an empty view); a tap on a page goes to the
// page click listener. Member names are the ones the app's code uses.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends FrameLayout {

    /** Hears taps on banner pages. */
    public interface OooO0O0_2 {
        default void onPageClick(View view, int position) {
        }
    }

    private static final long TURN_DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicators;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> pages = new ArrayList<>();
    private int indicatorRes;
    private int indicatorSelectedRes;
    private OooO0O0_2 pageClickListener;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (running && pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, TURN_DELAY_MS);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setGravity(Gravity.CENTER);
        addView(indicators, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public void setIndicatorRes(int unselectedRes, int selectedRes) {
        this.indicatorRes = unselectedRes;
        this.indicatorSelectedRes = selectedRes;
        updateIndicators(viewPager.getCurrentItem());
    }

    public void setBannerPageClickListener(OooO0O0_2 listener) {
        this.pageClickListener = listener;
    }

    /** Shows the pages; holderCreator makes their views when it is a MZHolderCreator. */
    public void setPages(List<?> data, Object holderCreator) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        final MZHolderCreator<?> creator = holderCreator instanceof MZHolderCreator
                ? (MZHolderCreator<?>) holderCreator : null;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                View page;
                if (creator != null) {
                    MZViewHolder<Object> holder = creator.createViewHolder();
                    page = holder.createView(container.getContext());
                    holder.onBind(container.getContext(), position, pages.get(position));
                } else {
                    page = new View(container.getContext());
                }
                page.setOnClickListener(v -> {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(v, position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicators.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            dot.setPadding(gap, gap, gap, gap);
            indicators.addView(dot);
        }
        updateIndicators(0);
    }

    private void updateIndicators(int selected) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            int res = i == selected ? indicatorSelectedRes : indicatorRes;
            if (res != 0) {
                ((ImageView) indicators.getChildAt(i)).setImageResource(res);
            }
        }
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(turn, TURN_DELAY_MS);
        }
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(turn);
    }
}
