package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;

import colorpicker.widget.PopupController;

/**
 * Color observer that forwards each picked color unchanged to setAnnotColor on the annotation
 * activity.
 */
public class ImageAnnotPageListener extends PopupController.SimpleColorObserver {

    public final ImageAnnotActivity activity;

    public ImageAnnotPageListener(ImageAnnotActivity imageAnnotActivity) {
        this.activity = imageAnnotActivity;
    }

    @Override
    public void onColorSelected(int i) {
        ImageAnnotActivity imageAnnotActivity = this.activity;
        int i2 = ImageAnnotActivity.defaultPage;
        imageAnnotActivity.setAnnotColor(i);
    }
}
