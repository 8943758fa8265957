/*
 * A base type on AbstractBase whose constructor accepts a DocListActivity but keeps no reference
 * to it.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.DocListActivity;

public class DocListTaskBase extends AbstractBase {

    public DocListTaskBase(DocListActivity activity) {
    }
}
