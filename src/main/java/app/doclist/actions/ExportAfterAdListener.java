/*
 * Acts as the confirm callback of a check dialog in the PDF preview: confirming either shows the
 * loaded admob interstitial through the activity or, when none is loaded, starts the export list
 * directly, while cancelling does nothing.
 */
package app.doclist.actions;

import android.content.Intent;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFPreviewRecycleActivity;

import com.obmeren.publicklib.dialog.DialogCheck;

/**
 * Shows the admob interstitial if one is loaded, otherwise opens the export list.
 */
public class ExportAfterAdListener implements DialogCheck.DialogCheckListener {

    public final PDFPreviewRecycleActivity activity;

    public ExportAfterAdListener(PDFPreviewRecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        if (activity.isAdmobIntersLoaded()) {
            new Intent(activity, ExportListActivity.class);
            activity.showAdmobIntersAd(activity);
        } else {
            activity.startActivity(new Intent(activity, ExportListActivity.class));
        }
    }

    /**
     * Cancelling leaves the preview as it is.
     */
    @Override
    public void onCancle() {
    }
}
