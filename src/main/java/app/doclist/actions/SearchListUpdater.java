/*
 * Runnable that lays out the children of the activity's tagContainer and shows tagWrapLayout only
 * when the list it was given is non-empty.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocSearchActivity;

import java.util.List;

public class SearchListUpdater implements Runnable {
    public final DocSearchActivity activity;
    public final List list;

    public SearchListUpdater(DocSearchActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        DocSearchActivity.layoutFlowChildren(this.activity, this.activity.tagContainer);
        // 0 and 8 are View.VISIBLE and View.GONE, so an empty list removes the wrapper from the
        // layout.
        this.activity.tagWrapLayout.setVisibility(this.list.size() > 0 ? 0 : 8);
    }
}
