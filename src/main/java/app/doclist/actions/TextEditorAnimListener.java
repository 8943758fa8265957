/*
 * Clears panelBusy in the text editor when a panel animation ends, which also happens after a
 * cancel, so the panel can be used again.
 */
package app.doclist.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;

public class TextEditorAnimListener extends AnimatorListenerAdapter {

    public final TextEditorActivity activity;

    public TextEditorAnimListener(TextEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.panelBusy = false;
    }
}
