package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ThemeColorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.CustomRadioGroup;

/**
 * Keeps the activity for the radio group callback. A checked change takes no action in this class.
 */
public final class ThemeColorListener implements CustomRadioGroup.OnCheckedChangeListener {
    public final ThemeColorActivity activity;

    public ThemeColorListener(ThemeColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomRadioGroup radioGroup, int checkId) {

    }
}
