/*
 * Inserts the URL entered in the dialog as a link in the rich-text editor by running two
 * JavaScript calls, then closes the dialog.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HtmlEditorActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.dialog.DialogInputMore;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.RichEditor;

import java.util.List;

public class InsertLinkListener implements DialogInputMore.OnConfirmListener {

    private final HtmlEditorActivity activity;
    private final DialogInputMore dialog;

    public InsertLinkListener(HtmlEditorActivity activity, DialogInputMore dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(List<String> strings) {
        RichEditor editor = activity.editor;
        String linkUrl = strings.get(0);
        // Escape the input so it stays inside the JavaScript string literal
        if (linkUrl != null) {
            // Backslashes are doubled first, so the backslashes added for quotes are not doubled
            // again; for example, it's becomes it\'s.
            linkUrl = linkUrl.replace("\\", "\\\\").replace("'", "\\'");
        }
        // prepareInsert is sent before insertLink, and the link's second argument is left as an
        // empty string.
        editor.exec("javascript:RE.prepareInsert();");
        editor.exec("javascript:RE.insertLink('" + linkUrl + "', '');");
        dialog.dismiss();
    }

}
