package app.guide.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.binioter.guideview.GuideBuilder;

/**
 * A first-run hint: the overlay view that GuideBuilder builds, laid over an activity until it is
 * hidden.
 */
public class GuideController {
    public View view;
    public GuideBuilder.OooO0O0_2 guideListener;

    public void show(Activity activity) {
        if (view == null || view.getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Takes the overlay away and tells the guide's listener, as a tap on the overlay does. */
    public void hide() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            if (guideListener != null) {
                guideListener.onDismiss();
            }
        }
    }
}
