package app.doclist.actions;

import app.image.adapter.DocumentAdapter;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MergeSortActivity;

// Ghi chú: document item listener for merge sort activity
public class MergeSortDocumentItemListener implements DocumentAdapter.DocumentItemListener {
    /**
     * Takes the activity but keeps no reference to it, so the listener holds no state.
     */
    public MergeSortDocumentItemListener(MergeSortActivity mergeSortActivity) {
    }

}
