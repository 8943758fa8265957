/*
 * A Callback<Object> built from a DocListV2Activity; its constructor stores nothing from that
 * activity.
 */
package app.doclist.actions;

import core.callback.common.base.Callback;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class DocListCallbackBridge implements Callback<Object> {
    public DocListCallbackBridge(DocListV2Activity activity) {
    }
}
