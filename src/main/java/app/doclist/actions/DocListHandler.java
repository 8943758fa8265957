/*
 * Handler that ignores the message contents: on any message it runs the OCR task on the activity's
 * selected paths and then turns off selection mode, in that order.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListMoreActivity;

public class DocListHandler extends Handler {
    public final DocListMoreActivity activity;

    public DocListHandler(DocListMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        DocListMoreActivity listActivity = this.activity;
        listActivity.runOcrTask(listActivity.selectedPaths);
        this.activity.setSelectMode(false);
    }
}
