package app.doclist.actions;

import android.content.DialogInterface;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFSettingActivity;

/**
 * Stores the chosen item on {@code PDFSettingActivity}, updates its labels and closes
 * the dialog.
 */
public class PdfSettingChoiceListener implements DialogInterface.OnClickListener {

    public final PDFSettingActivity activity;

    public PdfSettingChoiceListener(PDFSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the chosen item's index. It is stored before updateLabels runs, so the labels
        // show the new choice.
        activity.selectedPage = which;
        activity.updateLabels();
        activity.pageDialog.dismiss();
    }
}
