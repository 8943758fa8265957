/*
 * Updates the PDF preview's page counter whenever the list's scroll state changes, taking the
 * current page from the first visible item of a linear layout.
 */
package app.doclist.actions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;

public class PageIndicatorScrollListener extends RecyclerView.OnScrollListener {
    public final PDFPreviewRecycleActivity activity;

    public PageIndicatorScrollListener(PDFPreviewRecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Other layout managers are ignored, so the counter updates only with a
        // LinearLayoutManager.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            activity.currentPage = linearLayoutManager.findFirstVisibleItemPosition();
            linearLayoutManager.findLastVisibleItemPosition();
            // The label is one-based. With the first visible position 2 out of 5 items, it shows
            // "3/5".
            activity.pageCountView.setText((activity.currentPage + 1) + "/" + activity.adapter.getItemCount());
        }
    }

    /**
     * The counter is not updated while a scroll is still moving, only when the scroll state
     * changes.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }
}
