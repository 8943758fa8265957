/*
 * Copies a compound button's checked state into the isAllowDark field of ThemeColorActivity on
 * each change, without applying anything else itself.
 */
package app.doclist.actions;

import android.widget.CompoundButton;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ThemeColorActivity;

public final class ThemeCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ThemeColorActivity activity;

    public ThemeCheckListener(ThemeColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.activity.isAllowDark = checked;
    }

}
