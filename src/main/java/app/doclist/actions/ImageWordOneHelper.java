/*
 * An AbstractBase subclass whose constructor accepts the word-recognition activity but keeps no
 * reference to it.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;

public class ImageWordOneHelper extends AbstractBase {
    public ImageWordOneHelper(ImageWordOneActivity activity) {
    }
}
