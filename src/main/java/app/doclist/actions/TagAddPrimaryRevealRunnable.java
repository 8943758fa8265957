package app.doclist.actions;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

/**
 * Arranges the tag views in the tag container and then shows it.
 */
public class TagAddPrimaryRevealRunnable implements Runnable {
    public final TagAddActivity activity;

    public TagAddPrimaryRevealRunnable(TagAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TagAddActivity activity = this.activity;
        // The tags are arranged before the container becomes visible, so it never appears with the
        // tags unarranged.
        TagAddActivity.arrangeTagViews(activity, activity.tagContainer);
        this.activity.tagContainer.setVisibility(View.VISIBLE);
    }
}
