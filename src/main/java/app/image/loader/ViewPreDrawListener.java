/*
 * Delays a Picasso request until its ImageView has a measured size. The listener registers for
 * pre-draw while the view is attached. On the first pre-draw with positive width and height, it
 * unregisters itself, resizes the request to those dimensions and loads into the view with the
 * given callback.
 */
package app.image.loader;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.lang.ref.WeakReference;

/**
 * Receiver of {@link android.view.ViewTreeObserver.OnPreDrawListener#onPreDraw()} event. Initiates request execution when image view size
 * is known.
 */
public class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final RequestCreator request;

    /**
     * Weak so a pending listener does not keep a discarded view alive; a cleared reference makes
     * onPreDraw do nothing.
     */
    public final WeakReference<ImageView> viewRef;

    public Callback target;

    public ViewPreDrawListener(RequestCreator request, ImageView view,Callback target) {
        this.request = request;
        this.viewRef = new WeakReference<ImageView>(view);
        this.target=target;
        view.addOnAttachStateChangeListener(this);
        // A view that is already attached gets no attach event, so the pre-draw hook is added here
        // directly.
        if (view.getWindowToken() != null) {
            onViewAttachedToWindow(view);
        }
    }

    @Override public boolean onPreDraw() {
        ImageView viewView = viewRef.get();
        if (viewView == null) {
            return true;
        }

        ViewTreeObserver observer = viewView.getViewTreeObserver();
        if (!observer.isAlive()) {
            return true;
        }

        int width = viewView.getWidth();
        int height = viewView.getHeight();

        // A zero size means layout has not finished; returning true lets drawing proceed and the
        // next pre-draw tries again.
        if (width > 0 && height > 0 ) {
            viewView.removeOnAttachStateChangeListener(this);
            observer.removeOnPreDrawListener(this);

            viewRef.clear();

            request.resize(width,height);
            request.into(viewView,target
            );
        }

        return true;
    }

    @Override public void onViewAttachedToWindow(View v) {
        v.getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override public void onViewDetachedFromWindow(View v) {
        v.getViewTreeObserver().removeOnPreDrawListener(this);
    }
}
