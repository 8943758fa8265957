/*
 * On its message, shows the activity's loading indicator and starts ImageExportThread2 with a
 * DocListSuccessHandler, which receives one message per exported document.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class ShowLoadingHandler extends Handler {
    public final DocListV2Activity activity;

    public ShowLoadingHandler(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        DocListV2Activity activity2 = this.activity;
        DocListV2Activity instance = DocListV2Activity.instance;
        activity2.showLoading();
        new ImageExportThread2(activity2, new DocListSuccessHandler(activity2)).start();
    }
}
