/*
 * A dialog button listener for the PDF settings screen whose click does nothing; the constructor
 * argument is not kept.
 */
package app.doclist.actions;

import android.content.DialogInterface;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PDFSettingActivity;

public class EmptyClickListener implements DialogInterface.OnClickListener {
    public EmptyClickListener(PDFSettingActivity self) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //没事做。
    }
}
