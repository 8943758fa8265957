/*
 * Keeps the page counter of ImageWordOneActivity in step with its RecyclerView. Whenever the
 * scroll state changes, it stores the first visible position in activity.startPage and shows it
 * one-based against the adapter's item count. Per-pixel scroll callbacks do nothing.
 */
package app.doclist.actions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;

public class PageScrollListener extends RecyclerView.OnScrollListener {
    public final ImageWordOneActivity activity;

    public PageScrollListener(ImageWordOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Layout managers other than LinearLayoutManager leave both startPage and the counter
        // unchanged.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            activity.startPage = linearManager.findFirstVisibleItemPosition();
            linearManager.findLastVisibleItemPosition();
            // Example: first visible position 2 with 7 items shows "3/7".
            activity.pageCountView.setText((activity.startPage + 1) + "/" + activity.recyclerAdapter.getItemCount());
        }
    }
}
