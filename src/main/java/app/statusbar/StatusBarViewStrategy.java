/*
 * Colours the status bar by keeping a coloured view at the top of the decor view, drawn behind a
 * translucent status bar.
 */
package app.statusbar;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.statusbar.StatusBarView;

public class StatusBarViewStrategy implements StatusBarStrategy {
    @Override
    @TargetApi(19)
    public void setStatusBarColor(Window window, int i) {
        window.addFlags(67108864);
        View decorView = window.getDecorView();
        ViewGroup viewGroup = (ViewGroup) decorView;
        // The tag lets repeat calls find and recolour the same view instead of adding another one.
        View findViewWithTag = viewGroup.findViewWithTag("ghStatusBarView");
        if (findViewWithTag == null) {
            findViewWithTag = new StatusBarView(window.getContext());
            findViewWithTag.setTag("ghStatusBarView");
            // Full width, wrapped height, and gravity 48, which is top.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 48;
            findViewWithTag.setLayoutParams(layoutParams);
            viewGroup.addView(findViewWithTag);
        }
        findViewWithTag.setBackgroundColor(i);
        View childAt = ((ViewGroup) window.findViewById(16908290)).getChildAt(0);
        if (childAt != null) {
            // Keeps the content below the bar even though the translucent flag is set.
            childAt.setFitsSystemWindows(true);
        }
    }
}
