/*
 * Applies a choice from the language list dialog: the chosen entry's "value" becomes the global
 * OCR language, and the activity reloads its language label.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageClipBlackActivity;

import app.config.RemoteConfigParser;
import app.dialog.StringListDialog;

import org.json.JSONException;

/**
 * 语言选择回调
 */
public class LanguageSelectListener implements StringListDialog.ItemSelectListener {

    public final ImageClipBlackActivity activity;

    public LanguageSelectListener(ImageClipBlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int position) {
        // An out-of-range position or an entry without "value" throws JSONException, which is
        // printed and leaves the language unchanged.
        try {
            RemoteConfigParser.ocrLanguage = activity.languageList
                    .getJSONObject(position).getString("value");
            activity.loadLanguageLabel();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
