/*
 * Sizes the list's empty view to fill the list area left below the header.
 */
package app.doclist.actions;

import android.widget.AbsListView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlListActivity;

public class ListLayoutRunnable implements Runnable {

    private final HtmlListActivity activity;

    public ListLayoutRunnable(HtmlListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Sizes are only known after layout, so this must run once the list has been measured. For
        // example, a 1200-pixel list with a 300-pixel header gives a 900-pixel empty view.
        int listHeight = activity.listView.getHeight();
        if (activity.headerView != null) {
            listHeight -= activity.headerView.getHeight();
        }
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(activity.listView.getWidth(), listHeight);
        activity.emptyView.setLayoutParams(params);
    }

}
