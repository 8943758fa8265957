/*
 * An `AppBarLayout` behavior that stops a running fling of the bar whenever a touch goes down or a
 * new nested scroll starts. It also drops pre-scroll input once a non-touch, fling-driven nested
 * scroll has been seen and another touch event is intercepted. `onNestedPreScroll` sets
 * `nonTouchScrolling`, `onInterceptTouchEvent` turns it into `skipScrolling`, and
 * `onStopNestedScroll` clears both. `stopFling` reaches the private fling state of an ancestor
 * behavior class through reflection.
 */
package com.me.maccount;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Recomputed on every intercepted touch event; while true, nested pre-scroll and scroll input
     * never reach the base behavior.
     */
    public boolean skipScrolling;
    /**
     * Set by the first non-touch pre-scroll and held until `onStopNestedScroll`. For example, a
     * touch arriving during a content fling makes `skipScrolling` true for the rest of that fling.
     */
    public boolean nonTouchScrolling;

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        skipScrolling = false;
        if (nonTouchScrolling) {
            skipScrolling = true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A finger going down halts a bar fling at once instead of letting it carry on under
            // the touch.
            stopFling(child);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only the base class's no-op seven-argument form is called, so unconsumed scroll never
        // moves the bar through the base behavior.
        if (!skipScrolling && type == ViewCompat.TYPE_TOUCH) {
            super.onNestedScroll(coordinatorLayout, child, target, dx, dy, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Setting the flag does not skip this pass; skipping starts only once the next intercepted
        // touch event copies it into `skipScrolling`.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nonTouchScrolling = true;
        }
        if (!skipScrolling) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Stops any bar fling before a new nested scroll may start, so the two motions never run
        // together.
        stopFling(child);
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Both flags are cleared after the base class finishes, so the next gesture starts with
        // pre-scrolling allowed.
        nonTouchScrolling = false;
        skipScrolling = false;
    }


    // Cancels a running fling of the header behavior through reflection.
    public final void stopFling(AppBarLayout appBarLayout) {
        // Reads the fields from the class three levels above this one. If either field is absent or
        // inaccessible, the stack trace is printed and nothing is stopped.
        try {
            Class<?> headerbh = getClass().getSuperclass().getSuperclass().getSuperclass();

            Field flingRunnableField = headerbh.getDeclaredField("flingRunnable");
            Field scrollerField = headerbh.getDeclaredField("scroller");
            flingRunnableField.setAccessible(true);
            scrollerField.setAccessible(true);
            Runnable mFlingRunnable = (Runnable) flingRunnableField.get(AppBarLayoutBehavior.this);

            OverScroller mScroller = (OverScroller) scrollerField.get(this);

            // Removing the runnable from the layout's queue stops later fling frames; clearing the
            // field drops the reference to it.
            if (mFlingRunnable != null) {
                appBarLayout.removeCallbacks(mFlingRunnable);
                flingRunnableField.set(AppBarLayoutBehavior.this, null);
            }
            if (mScroller != null) {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
