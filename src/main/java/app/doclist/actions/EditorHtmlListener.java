/*
 * Logs each HTML change from the rich editor at debug level under the tag "mEditor"; the activity
 * passed to the constructor is not kept.
 */
package app.doclist.actions;

import android.util.Log;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

public class EditorHtmlListener implements RichEditor.HtmlChangeListener{
    public EditorHtmlListener(TextEditorActivity activity) {
    }

    @Override
    public void onHtmlChange(String html) {
        Log.d("mEditor","html文本："+html);
    }
}
