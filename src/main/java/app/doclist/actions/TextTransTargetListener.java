/*
 * Applies a choice from the target-language list by setting targetLang from languageList's "value"
 * and then calling loadLanguages.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextTransActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.StringListDialog;

public class TextTransTargetListener implements StringListDialog.ItemSelectListener {

    private final TextTransActivity activity;

    public TextTransTargetListener(TextTransActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        try {
            // target list skips the first entry of the language list
            JSONObject lang = activity.languageList.getJSONObject(index + 1);
            // With the one-entry shift, picking index 2 reads languageList entry 3; an index past
            // the end throws JSONException, which is only logged.
            activity.targetLang = lang.getString("value");
            activity.loadLanguages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
