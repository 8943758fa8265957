/*
 * Color-picker observer that passes each selected color to the annotation activity as the new
 * annotation color.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;

import colorpicker.widget.PopupController;

public class ImageAnnotPageListener extends PopupController.SimpleColorObserver {

    public final ImageAnnotActivity activity;

    public ImageAnnotPageListener(ImageAnnotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int color) {
        // Only this callback of the simple observer is overridden, and the color int is passed on
        // unchanged.
        this.activity.setAnnotColor(color);
    }
}
