/*
 * An AbstractBase subclass built from a DocListV2Activity; its constructor keeps no reference to
 * that activity.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListV2Activity;

public class DocListTaskBridge extends AbstractBase {
    public DocListTaskBridge(DocListV2Activity activity) {
    }
}
