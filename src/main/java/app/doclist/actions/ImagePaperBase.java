/*
 * Holds nothing: the constructor takes an ImagePaperActivity but keeps no reference to it.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImagePaperActivity;

public class ImagePaperBase extends AbstractBase {
    public ImagePaperBase(ImagePaperActivity activity) {}
}
