/*
 * Mirrors an "apply to all" checkbox onto the image list activity and, when it becomes checked,
 * applies the current settings to every image.
 */
package app.doclist.actions;

import android.widget.CompoundButton;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

public final class ImageListCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ImageListActivity activity;

    public ImageListCheckListener(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        activity.applyToAll = checked;
        // Unchecking only clears the flag and changes no image. When imageItems is still null, the
        // flag is recorded but nothing is applied.
        if (checked && activity.imageItems != null) {
            activity.applyToAllImages();
        }
    }
}
