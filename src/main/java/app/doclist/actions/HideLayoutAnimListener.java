/*
 * Finishes a panel hide animation in the text editor by setting the given layout to GONE and
 * clearing panelBusy. onAnimationEnd also runs after an animator is cancelled, so the layout is
 * hidden even when the animation stops early.
 */
package app.doclist.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;

public class HideLayoutAnimListener extends AnimatorListenerAdapter {

    public final TextEditorActivity activity;
    public final LinearLayout layout;

    public HideLayoutAnimListener(TextEditorActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.setVisibility(View.GONE);
        activity.panelBusy = false;
    }
}
