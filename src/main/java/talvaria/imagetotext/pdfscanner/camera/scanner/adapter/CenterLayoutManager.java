/*
 * A LinearLayoutManager whose smooth scroll uses CenterSmoothScroller so the target item is
 * aligned by centre rather than edge, and whose horizontal scrolling can be switched off.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.adapter;

import androidx.recyclerview.widget.LinearSmoothScroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.text.TextBuilders;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * When false, horizontal scrolling reports false; vertical scrolling is unaffected.
     */
    public boolean scrollEnabled = true;

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        if (!scrollEnabled) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel: at 440 dpi that is 100 / 440, about 0.23 ms, so the
            // time scales with screen density.
            return 100 / (float) displayMetrics.densityDpi;
        }

        @Override
        public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd, final int snapPreference) {
            // The snap preference is ignored, so every target is aligned by centre. The view
            // centre is its midpoint (start 100, end 300 gives 200), and the returned shift moves
            // it onto boxCenter: a boxCenter of 540 gives 340.
            int boxCenter = TextBuilders.computeDivided(boxEnd, boxStart, 2, boxStart);
            int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            return boxCenter - viewCenter;
        }
    }
}
