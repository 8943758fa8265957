/*
 * Updates the page counter of the image-to-Word preview whenever the list's scroll state changes,
 * taking the first visible item as the current page and storing it in the activity's selectedType.
 */
package app.doclist.actions;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordTwoActivity;

public class ImageScrollListener extends RecyclerView.OnScrollListener {

    public final ImageWordTwoActivity activity;

    public ImageScrollListener(ImageWordTwoActivity imageWordTwoActivity) {
        this.activity = imageWordTwoActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers leave the counter untouched. The label is one-based: first visible
        // index 2 of 5 items shows "3/5".
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            activity.selectedType = linearLayoutManager.findFirstVisibleItemPosition();
            linearLayoutManager.findLastVisibleItemPosition();
            activity.pageCountView.setText((activity.selectedType + 1) + "/" + activity.adapter.getItemCount());
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
