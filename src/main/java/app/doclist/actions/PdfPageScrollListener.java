/*
 * Keeps the reader's page position in step with its page list: updates happen only when the scroll
 * state changes, not on each scroll step, and only when the list uses a LinearLayoutManager.
 */
package app.doclist.actions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFReaderActivity;

/**
 * Updates {@code currentIndex} and the page-count label when the scroll state of the
 * PDF page list changes.
 */
public class PdfPageScrollListener extends RecyclerView.OnScrollListener {

    public final PDFReaderActivity activity;

    public PdfPageScrollListener(PDFReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager centerLayoutManager = recyclerView.getLayoutManager();
        if (centerLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) centerLayoutManager;
            activity.currentIndex = linearLayoutManager.findFirstVisibleItemPosition();
            linearLayoutManager.findLastVisibleItemPosition();
            // The label is one-based: a first visible position of 0 with 12 items gives "1/12",
            // and with no visible item the position is -1, so the label reads "0/12".
            activity.pageCountView.setText((activity.currentIndex + 1) + "/" + activity.previewAdapter.getItemCount());
        }
    }
}
