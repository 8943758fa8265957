/*
 * An AbstractBase subclass whose constructor takes the activity yet stores nothing and runs no
 * code.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordTwoActivity;

public class ImageWordTwoLoader extends AbstractBase {

    public ImageWordTwoLoader(ImageWordTwoActivity activity) { }
}
