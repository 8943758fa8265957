/*
 * Holds nothing: the constructor takes an ImageToTextActivity but keeps no reference to it.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageToTextActivity;

public class ImageToTextBase extends AbstractBase {
    public ImageToTextBase(ImageToTextActivity activity) {}
}
