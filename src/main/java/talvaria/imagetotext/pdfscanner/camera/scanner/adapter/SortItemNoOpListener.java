/*
 * A click listener whose constructor ignores its adapter and whose taps do nothing.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.adapter;

import app.image.adapter.ImageSortAdapter;

import android.view.View;

public class SortItemNoOpListener implements View.OnClickListener {
    public SortItemNoOpListener(ImageSortAdapter imageSortAdapter) {
    }

    @Override
    public void onClick(View v) {
    }
}
