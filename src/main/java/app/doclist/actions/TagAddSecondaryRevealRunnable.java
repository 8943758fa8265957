/*
 * Runnable for the tag screen's suggestion area: it lays out the tag views inside
 * suggestionContainer with the shared static arrangeTagViews helper, and only then makes the
 * container visible.
 */
package app.doclist.actions;

import android.view.View;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TagAddActivity;

/**
 * Arranges the tag views in the suggestion container and then shows it.
 */
public class TagAddSecondaryRevealRunnable implements Runnable {
    public final TagAddActivity activity;

    public TagAddSecondaryRevealRunnable(TagAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TagAddActivity activity = this.activity;
        TagAddActivity.arrangeTagViews(activity, activity.suggestionContainer);
        // Showing the container only after arranging keeps it hidden until its views are placed.
        this.activity.suggestionContainer.setVisibility(View.VISIBLE);
    }
}
