package guide.listener;

import android.view.View;

import com.binioter.guideview.GuideBuilder;

/**
 * Hears the list guide over its target view being shown and dismissed.
 */
public class GuideTargetListener implements GuideBuilder.OooO0O0_2 {
    public final View targetView;

    public GuideTargetListener(View targetView) {
        this.targetView = targetView;
    }
}
