/*
 * Links a color picker change listener to a text editor activity; it keeps only the activity
 * reference and declares no callbacks of its own.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ColorPickerView;

public class ColorPickerListener implements ColorPickerView.ColorChangeListener {

    public final TextEditorActivity activity;

    public ColorPickerListener(TextEditorActivity activity) {
        this.activity = activity;
    }
}
