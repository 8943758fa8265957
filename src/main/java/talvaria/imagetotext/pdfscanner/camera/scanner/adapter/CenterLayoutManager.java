package talvaria.imagetotext.pdfscanner.camera.scanner.adapter;

import OooO00o.OooOo00.OooO00o.Oooo0;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.text.TextBuilders;

public class CenterLayoutManager extends LinearLayoutManager {

    public boolean scrollEnabled = true;

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean OooOOo() {
        if (!scrollEnabled) {
            return false;
        }
        return super.OooOOo();
    }

    @Override
    public void o0000oOO(RecyclerView recyclerView, RecyclerView.o0OOO0o state, int position) {
        RecyclerView.o0ooOOo smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        // Only the target position is set on the scroller before it is handed on.
        smoothScroller.OooO00o = position;
        o0000oOo(smoothScroller);
    }

    public static class CenterSmoothScroller extends Oooo0 {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public float OooO0o(DisplayMetrics displayMetrics) {
            // The value falls as density rises. For example, at 400 dpi it returns 100 / 400 =
            // 0.25.
            return 100 / (float) displayMetrics.densityDpi;
        }

        @Override
        public int OooO0o0(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd, final int snapPreference) {
            int boxCenter = TextBuilders.computeDivided(boxEnd, boxStart, 2, boxStart);
            // For a view from 100 to 300 the center is 200, so the return value is positive when
            // the box center lies past 200.
            int viewCenter = viewStart + (viewEnd - viewStart) / 2;
            return boxCenter - viewCenter;
        }
    }
}
