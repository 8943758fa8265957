package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.SignActivity;

import colorpicker.widget.PopupController;

/**
 * Passes the selected color on to the sign activity's pen.
 */
public class SignSelectListener extends PopupController.SimpleColorObserver {

    public final SignActivity activity;

    public SignSelectListener(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        activity.setPenColor(color);
    }
}
