/*
 * Bridges a color-picker popup to the image annotation screen: each color the popup reports is
 * passed straight on as the activity's paint color.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity2;

import colorpicker.widget.PopupController;

public class AnnotPageListener extends PopupController.SimpleColorObserver {

    private final ImageAnnotActivity2 activity;

    public AnnotPageListener(ImageAnnotActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        activity.setPaintColor(color);
    }
}
