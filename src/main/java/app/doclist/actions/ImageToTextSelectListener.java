/*
 * Handles a pick in a string list dialog. It reads the "value" string of the chosen entry in the
 * activity's optionArray, stores it as the shared OCR language, and has the activity apply it.
 */
package app.doclist.actions;

import app.config.RemoteConfigParser;
import app.dialog.StringListDialog;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageToTextActivity;

import org.json.JSONException;

public class ImageToTextSelectListener implements StringListDialog.ItemSelectListener {
    public final ImageToTextActivity activity;

    public ImageToTextSelectListener(ImageToTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        try {
            // The position indexes optionArray directly, so the dialog items must be in the same
            // order. A missing entry or key throws before the assignment, so the language stays
            // unchanged and the error is only logged.
            RemoteConfigParser.ocrLanguage = this.activity.optionArray.getJSONObject(position).getString("value");
            this.activity.applyOcrLanguage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
