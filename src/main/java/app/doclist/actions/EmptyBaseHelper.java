/*
 * Subclass of AbstractBase whose constructor accepts the activity but stores nothing.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.HomeV2Activity;

public class EmptyBaseHelper extends AbstractBase {

    public EmptyBaseHelper(HomeV2Activity activity) {
    }

}
