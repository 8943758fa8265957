/*
 * Receives the PDF scan results on the thread that created the handler. A message with what equal
 * to 1 ends loading and refreshes the adapter. Any other message carries one JSONObject row, which
 * is appended to pdfListView.items.
 */
package app.doclist.actions;

import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.PdfListReloadListView;

import org.json.JSONObject;

public class PdfListHandler extends Handler {

    public final DocListV2Activity activity;

    public PdfListHandler(DocListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            PdfListReloadListView listView = this.activity.pdfListView;
            listView.isLoading = false;
            listView.adapter.notifyDataSetChanged();
        } else {
            JSONObject val = (JSONObject) message.obj;
            // Rows are appended without notifying the adapter, so they appear only at the final
            // refresh.
            this.activity.pdfListView.items.add(val);
        }
    }

}
