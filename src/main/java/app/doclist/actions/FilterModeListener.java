/*
 * Applies a filter chosen in the popup to the batch editor. It closes the popup, remembers the
 * position, writes it as filterMode on each selected image bean, and redraws the whole list.
 * Images that are not selected keep their current filter.
 */
package app.doclist.actions;

import lib.ui.widget.filter.popup.FilterPopupAdapter;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.BatchEditActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.BatchImageBean;

public class FilterModeListener implements FilterPopupAdapter.FilterSelectListener {
    public final BatchEditActivity activity;

    public FilterModeListener(BatchEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(int position) {
        activity.popupWindow.dismiss();
        activity.selectedPosition = position;
        for (BatchImageBean item : activity.adapter.images) {
            if (item.isSelect) {
                item.filterMode = position;
            }
        }
        activity.adapter.notifyDataSetChanged();
    }
}
