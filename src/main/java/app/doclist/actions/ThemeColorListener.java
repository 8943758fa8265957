/*
 * Maps the checked radio button of the theme colour screen to a colour name and stores it in
 * activity.themeColor. Nothing else is changed here.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ThemeColorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.CustomRadioGroup;

/**
 * Keeps the activity's themeColor in step with the checked colour; dw saves and applies it.
 */
public final class ThemeColorListener implements CustomRadioGroup.OnCheckedChangeListener {
    public final ThemeColorActivity activity;

    public ThemeColorListener(ThemeColorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CustomRadioGroup radioGroup, int checkId) {
        ThemeColorActivity a = activity;
        // Any id that matches none of the listed buttons falls back to "blue".
        String color = "blue";
        // Ids are compared in order against each radio's getId(); for example, checking radioGreen
        // sets "green".
        if (checkId == a.radioPink.getId()) {
            color = "pink";
        } else if (checkId == a.radioPurple.getId()) {
            color = "purple";
        } else if (checkId == a.radioOrange.getId()) {
            color = "orange";
        } else if (checkId == a.radioGreen.getId()) {
            color = "green";
        } else if (checkId == a.radioYellow.getId()) {
            color = "yellow";
        } else if (checkId == a.radioCyan.getId()) {
            color = "cyan";
        } else if (checkId == a.radioWhite.getId()) {
            color = "white";
        } else if (checkId == a.radioDark.getId()) {
            color = "dark";
        }
        a.themeColor = color;
    }
}
