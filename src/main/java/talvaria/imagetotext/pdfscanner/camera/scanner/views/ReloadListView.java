/*
 * A ListView with a pull-down header that hides above the first row and shows more of itself as
 * the user drags down from the top. onScroll sets refreshEnabled only while row 0 is first
 * visible. onTouchEvent moves refreshState between idle (3), pulling (1) and release (0). Letting
 * go in state 0 enters refreshing (2) and calls onRefresh. updateHeaderState draws each state, and
 * the caller must call refreshComplete to hide the header again. onScrollStateChanged calls
 * onLoadMore whenever a scroll-state change finds the last row on screen.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.yalantis.ucrop.R;

public class ReloadListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * When null, no refresh or load-more callback is made, but the header still animates and
     * enters state 2.
     */
    public RefreshListener refreshListener;

    public LayoutInflater inflater;
    public LinearLayout headerLayout;
    public ImageView arrowImage;
    public View headerPlaceholder = null;
    public ProgressBar progressBar;

    /**
     * Played on entering state 0. fillAfter keeps the arrow flipped after the animation ends.
     */
    public RotateAnimation rotateUpAnimation;
    /**
     * Played by state 1 only when arrowRotatePending is set, so the arrow turns back only if it
     * was flipped.
     */
    public RotateAnimation rotateDownAnimation;

    /**
     * Measured height of the header view
     */
    public int headerHeight;

    /**
     * 0 - release to refresh
     * 1 - pull down to refresh
     * 2 - refreshing
     * 3 - idle
     * 4 - pulling is ignored, like while refreshing
     */
    public int refreshState;

    /**
     * Y where the current drag began. Pull distance is (current Y - startY) / 3.
     */
    public int startY;

    /**
     * Set when state 0 is entered and cleared when state 1 plays rotateDownAnimation, or on
     * ACTION_UP or ACTION_CANCEL.
     */
    public boolean arrowRotatePending; // Flag for release and refresh transitions
    public boolean refreshEnabled;
    public boolean touchStarted; // Touch point flag

    /**
     * first + count, so it equals getCount() when the last row, header included, is on screen.
     */
    public int lastVisibleItem; // Position after the last visible item


    public ReloadListView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public ReloadListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Updates the header views for the current refresh state
     */
    public final void updateHeaderState() {
        // State 4 and any unknown value reach default, so the views stay as they are.
        switch (refreshState) {
            case 0: // Release to refresh
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                break;
            case 1: // Pull down to refresh
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                if (arrowRotatePending) {
                    arrowRotatePending = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                break;
            case 2: // In refresh
                // Zero padding shows the whole header during refresh.
                headerLayout.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                break;
            case 3: // Idle, header hidden
                // Negative top padding equal to the header height pushes it fully above the list's
                // top edge.
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.shift);
                break;
            default:
                break;
        }
    }

    public final void init(Context context) {

        // Get the LayoutInflater object so you can convert XML files into corresponding controls
        inflater = LayoutInflater.from(context);

        // Inflated with a null root, so its LayoutParams are null and measureView falls back to
        // defaults.
        headerLayout = (LinearLayout) inflater.inflate(com.prilaria.cam.scanner.light.R.layout.f8, null);

        arrowImage = headerLayout
                .findViewById(com.prilaria.cam.scanner.light.R.id.w6);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = headerLayout
                .findViewById(com.prilaria.cam.scanner.light.R.id.w7);

        // The header is measured by hand because it has no parent and no layout pass yet, so its
        // height would otherwise still read 0.
        measureView(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();

        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headerLayout.invalidate();

        // isSelectable is false, so the header can't be selected. It still counts in getCount(),
        // which onScrollStateChanged compares against.
        addHeaderView(headerLayout, null, false);

        setOnScrollListener(this);

        // Pivot at the view's center (0.5, 0.5 of itself), so the arrow flips in place.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        // Starts idle. Pulling stays disabled until an onScroll at the top or a call to
        // setonRefreshListener.
        refreshState = 3;
        refreshEnabled = false;
    }

    /**
     * Call this after onRefresh's work is done. Otherwise state 2 keeps the header open and
     * ignores new pulls.
     */
    public void refreshComplete() {
        refreshState = 3;
        updateHeaderState();
    }

    public void onScroll(AbsListView arg0, int firstVisiableItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first 15 and visible 6 give 21, which matches a header plus 20 rows.
        lastVisibleItem = firstVisiableItem + visibleItemCount;
        if (firstVisiableItem == 0) {
            refreshEnabled = true;
        } else {
            refreshEnabled = false;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollStatus) {
        // Runs on every scroll-state change, such as touch scroll, fling and idle, so one visit to
        // the bottom can call onLoadMore more than once.
        if (lastVisibleItem >= getCount()) {
            if (refreshListener != null)
                refreshListener.onLoadMore();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (refreshEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!touchStarted) {
                        touchStarted = true;
                        startY = (int) event.getY();
                    }
                    break;

                // If ACTION_DOWN came while pulling was disabled, the first move after enabling
                // becomes the start point.
                case MotionEvent.ACTION_MOVE:
                    int movingPointY = (int) event.getY();
                    if (!touchStarted) {
                        touchStarted = true;
                        startY = movingPointY;
                    }

                    // While refreshing or in state 4, moves are left to the normal list scroll.
                    if (refreshState == 2 || !touchStarted || refreshState == 4) {
                        break;
                    }

                    if (refreshState == 0) { // Release to refresh

                        // Pins the list at row 0 so the drag moves the header instead of scrolling
                        // the rows.
                        setSelection(0);

                        // The header follows a third of the finger travel. With headerHeight 60, a
                        // drag under 180 px goes back to pulling.
                        if ((movingPointY - startY) / 3 < headerHeight
                                && (movingPointY - startY) > 0) {
                            refreshState = 1;
                            updateHeaderState();
                        } else if (movingPointY - startY <= 0) {
                            refreshState = 3;
                            updateHeaderState();
                        }
                    }

                    // The checks run in order, so one move can change state and be checked again
                    // below. An earlier change from 0 to 1 is re-tested here.
                    if (refreshState == 1) { // Pull down to refresh

                        setSelection(0);

                        // Example: headerHeight 60 and a drag of 200 px gives 66 >= 60, so the
                        // state becomes release to refresh.
                        if ((movingPointY - startY) / 3 >= headerHeight) {
                            refreshState = 0;
                            arrowRotatePending = true;
                            updateHeaderState();
                        } else if (movingPointY - startY <= 0) {
                            refreshState = 3;
                            updateHeaderState();
                        }
                    }

                    // Placed after the other checks, so a new pull gets its padding from the
                    // state-1 block below in the same event.
                    if (refreshState == 3) { // Idle, start pulling
                        if (movingPointY - startY > 0) {
                            refreshState = 1;
                            updateHeaderState();
                        }
                    }

                    if (refreshState == 1) {
                        // Example: height 60 and a drag of 90 give padding -30, so half the header
                        // shows.
                        headerLayout.setPadding(0, -1 * headerHeight + (movingPointY - startY) / 3, 0, 0);
                    }

                    if (refreshState == 0) {
                        // Past the threshold the padding turns positive and leaves space above the
                        // fully shown header.
                        headerLayout.setPadding(0, (movingPointY - startY) / 3 - headerHeight, 0, 0);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // A release short of the threshold drops back to idle. Only a release from
                    // state 0 starts a refresh.
                    if (refreshState != 2 && refreshState != 4) {
                        if (refreshState == 1) {
                            refreshState = 3;
                            updateHeaderState();
                        }
                        if (refreshState == 0) {
                            // Refreshing
                            refreshState = 2;
                            updateHeaderState();
                            if (refreshListener != null) {
                                refreshListener.onRefresh();
                            }
                        }
                    }
                    touchStarted = false;
                    arrowRotatePending = false;
                    break;
                default:
                    break;
            }
        }
        // The gesture may end after the list has scrolled away from its top, so the touch
        // flags are cleared here whether or not pulling is enabled.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchStarted = false;
            arrowRotatePending = false;
        }
        // super always runs, so the list still scrolls and flings normally alongside the pull
        // handling.
        return super.onTouchEvent(event);
    }

    /**
     * Determine the specifications which the view should adopt
     */
    private void measureView(View child) {
        // Null for a header inflated without a root, so it is treated as match-width, wrap-height.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is UNSPECIFIED with size 0, so the width is not bounded by any
        // parent.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        // A fixed pixel height is used exactly. Wrap or match heights are measured unbounded to
        // get the content's natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Also enables pulling at once, without waiting for the first onScroll.
     */
    public void setonRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        refreshEnabled = true;
    }

    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
