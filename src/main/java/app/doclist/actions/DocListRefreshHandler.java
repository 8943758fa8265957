/*
 * Handler that, on any message whatever its content, runs the activity's OCR task over its
 * pendingPaths and then leaves select mode.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class DocListRefreshHandler extends Handler {

    public final DocListV2Activity activity;

    public DocListRefreshHandler(DocListV2Activity docListV2Activity) {
        this.activity = docListV2Activity;
    }

    @Override
    public void handleMessage(Message message) {
        DocListV2Activity docListV2Activity = this.activity;
        // pendingPaths is read when the message is handled, so it must be filled before the
        // message is sent.
        docListV2Activity.runOcrTask(docListV2Activity.pendingPaths);
        this.activity.setSelectMode(false);
    }
}
