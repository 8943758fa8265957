/*
 * Adds drag-to-select for the photo grid and keeps horizontal drags away from scrolling and child
 * clicks. When a dispatch listener is set, it must be a TouchDispatcher, because its activity
 * holds all the slide state: ACTION_DOWN records the start point and the selected state of the
 * photo under the finger. Moves that are more horizontal than vertical mark a slide and toggle
 * crossed photos, and ACTION_UP records the outcome and resets. Separately, dispatchTouchEvent and
 * onInterceptTouchEvent share downX, downY and touchIntercepted to claim any gesture that turns
 * horizontal.
 */
package com.huantansheng.easyphotos.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import common.photos.album.ui.TouchDispatcher;

public class PhotoRecyclerView extends RecyclerView {

    /**
     * Start point of the current gesture, written on ACTION_DOWN by both dispatchTouchEvent and
     * onInterceptTouchEvent with the same values.
     */
    public float downX;
    public float downY;
    /**
     * Latches true once a move is more horizontal than vertical and stays true until the next down
     * or up.
     */
    public boolean touchIntercepted = false;
    /**
     * Only its non-nullness is tested and it is cast to TouchDispatcher; the interface declares no
     * methods.
     */
    public OnDispatchTouchListener dispatchListener;
    public PhotoRecyclerView(Context context) {
        this(context,null);
    }

    public PhotoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhotoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dispatchListener != null) {
            // Slide selection: photos crossed while dragging get the opposite state of the first touched photo
            TouchDispatcher touchDispatcher = (TouchDispatcher) dispatchListener;
            EasyPhotosActivity activity = touchDispatcher.activity;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // slidingType is 0 while a gesture is in progress; ACTION_UP turns it into 1
                    // for a slide or -1 for a plain tap.
                    activity.slidingType = 0;
                    activity.isSliding = false;
                    activity.touchDownX = event.getX();
                    activity.touchDownY = event.getY();
                    activity.slidedPositions.clear();
                    activity.slideSelectState = false;
                    // Grid cells carry their adapter position as an Integer tag, which indexes
                    // photoList. If no cell is under the finger, slideSelectState stays false, so
                    // the drag will select unselected photos.
                    View view = activity.rvPhotos.findChildViewUnder(activity.touchDownX, activity.touchDownY);
                    if (view != null) {
                        Object tag = view.getTag();
                        if (tag != null && !activity.slidedPositions.contains(tag)) {
                            Integer position = (Integer) view.getTag();
                            Photo photo = (Photo) activity.photoList.get(position);
                            activity.slideSelectState = photo.selected;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    Log.d("FFFF", "my\uff1a" + currentY);
                    // For example, down at (100,100) and a move to (130,110) gives 30 > 10, so the
                    // gesture becomes a slide and stays one until ACTION_UP.
                    if (Math.abs(currentX - activity.touchDownX) > Math.abs(currentY - activity.touchDownY)) {
                        activity.isSliding = true;
                    }
                    if (activity.isSliding) {
                        // Dragging left toggles only the cell directly under the finger.
                        if (activity.touchDownX > currentX) {
                            View view = activity.rvPhotos.findChildViewUnder(currentX, currentY);
                            if (view != null) {
                                Object tag = view.getTag();
                                if (tag != null && !activity.slidedPositions.contains(tag)) {
                                    Integer position = (Integer) view.getTag();
                                    Photo photo = (Photo) activity.photoList.get(position);
                                    // Only photos still in the start state are toggled, and each
                                    // position is recorded so it flips at most once per gesture.
                                    // Starting on an unselected photo therefore selects photos and
                                    // never deselects one.
                                    if (activity.slideSelectState == photo.selected) {
                                        activity.slidedPositions.add(position);
                                        activity.photosAdapter.toggleSelected(photo, position);
                                    }
                                }
                            }
                        } else {
                            DisplayMetrics metrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            // On a 1080 px wide screen this is 1080 / 3 - 30 = 330 px, the
                            // fallback limit when no cell is under the finger.
                            int maxDistance = metrics.widthPixels / 3 - 30;
                            View view = activity.rvPhotos.findChildViewUnder(currentX, currentY);
                            // Vertical gap between the bottom of the cell under the finger and the
                            // raw screen Y of the event.
                            int distance = view != null ? (int) Math.abs(view.getBottom() - event.getRawY()) : maxDistance;
                            // A small vertical travel since down toggles just the cell under the
                            // finger. A larger one means the drag has reached another row.
                            if (Math.abs(currentY - activity.touchDownY) <= distance) {
                                View childView = activity.rvPhotos.findChildViewUnder(currentX, currentY);
                                if (childView != null) {
                                    Object tag = childView.getTag();
                                    if (tag != null && !activity.slidedPositions.contains(tag)) {
                                        Integer position = (Integer) childView.getTag();
                                        Photo photo = (Photo) activity.photoList.get(position);
                                        if (activity.slideSelectState == photo.selected) {
                                            activity.slidedPositions.add(position);
                                            activity.photosAdapter.toggleSelected(photo, position);
                                        }
                                    }
                                }
                            } else {
                                // Sweeps the current row in 1 px steps from the left edge up to
                                // the finger, so every matching cell to the left on the new row
                                // gets toggled.
                                for (float f = 0.0F; f < currentX; f += 1.0F) {
                                    View childView = activity.rvPhotos.findChildViewUnder(f, currentY);
                                    if (childView != null) {
                                        Object tag = childView.getTag();
                                        if (tag != null && !activity.slidedPositions.contains(tag)) {
                                            Integer position = (Integer) childView.getTag();
                                            Photo photo = (Photo) activity.photoList.get(position);
                                            if (activity.slideSelectState == photo.selected) {
                                                activity.slidedPositions.add(position);
                                                activity.photosAdapter.toggleSelected(photo, position);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // slidingType keeps the result after the gesture; the other slide fields
                    // return to their idle values for the next ACTION_DOWN.
                    if (activity.isSliding) {
                        activity.slidingType = 1;
                    } else {
                        activity.slidingType = -1;
                    }
                    activity.slideSelectState = false;
                    activity.isSliding = false;
                    activity.slidedPositions.clear();
                    break;
            }
        }

        // Runs whether or not a listener is set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchIntercepted = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
                    touchIntercepted = true;
                }
                if (touchIntercepted) {
                    // Returning true without calling super consumes horizontal moves, so the list
                    // neither scrolls nor passes them to children. onInterceptTouchEvent is also
                    // not reached for them.
                    return true;
                } else {
                    touchIntercepted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchIntercepted = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Same horizontal test as in dispatchTouchEvent. Returning true takes the gesture from child
     * views once a drag turns horizontal.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchIntercepted = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                if(Math.abs(currentX-downX)> Math.abs(currentY-downY)){
                    touchIntercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchIntercepted = false;
                break;
        }
        if(touchIntercepted){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        this.dispatchListener = listener;
    }

    /**
     * Only a marker type; the object passed in must also be a TouchDispatcher for the cast in
     * dispatchTouchEvent.
     */
    public interface OnDispatchTouchListener {
    }
}
