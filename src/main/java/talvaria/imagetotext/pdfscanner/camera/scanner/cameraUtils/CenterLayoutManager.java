/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centered in the
 * RecyclerView, not merely brought into view. smoothScrollToPosition hands each request to a
 * CenterSmoothScroller, which overrides the offset and speed calculations of LinearSmoothScroller.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.cameraUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Each call builds a fresh scroller aimed at position, so the centering and speed rules
        // below apply instead of the default scroller's.
        CenterSmoothScroller centerSmoothScroller =  new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller{
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Scroll so that the center of the view lands on the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: a box spanning 0..1000 has its center at 500, and a view at 800..1000 has
            // its center at 900. The result is -400, so the view moves 400 px toward the start.
            // snapPreference is ignored.
            int left = boxStart + (boxEnd - boxStart)/2;
            int right = viewStart + (viewEnd - viewStart)/2;
            return left - right;
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This is milliseconds per pixel. At 480 dpi it is about 0.21 ms, so a 1000 px scroll
            // takes roughly 208 ms.
            return 100f/ displayMetrics.densityDpi;
        }
    }

}
