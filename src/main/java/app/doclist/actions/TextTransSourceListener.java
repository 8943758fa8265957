/*
 * Applies a choice from the source-language list. The index picks an entry of the activity's
 * languageList, whose "value" becomes sourceLang before loadLanguages refreshes the languages.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextTransActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.StringListDialog;

public class TextTransSourceListener implements StringListDialog.ItemSelectListener {

    private final TextTransActivity activity;

    public TextTransSourceListener(TextTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        try {
            // The index maps one-to-one onto languageList; an out-of-range index throws
            // JSONException, which is only logged.
            JSONObject lang = activity.languageList.getJSONObject(index);
            activity.sourceLang = lang.getString("value");
            activity.loadLanguages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
