/*
 * On any message, switches the document list activity into its loading state and starts a
 * DocListExportThread that reports back to a SuccessHandler bound to the same activity.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

public class DocListLoadHandler extends Handler {

    public final DocListActivity activity;

    public DocListLoadHandler(DocListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        DocListActivity activity = this.activity;
        activity.showLoading();
        SuccessHandler handler = new SuccessHandler(activity);
        DocListExportThread thread = new DocListExportThread(activity, handler);
        thread.start();
    }

}
