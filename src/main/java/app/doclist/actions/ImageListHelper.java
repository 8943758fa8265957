/*
 * Subclass of AbstractBase whose constructor takes an ImageListActivity but stores nothing.
 */
package app.doclist.actions;

import core.common.util.base.AbstractBase;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListActivity;

public class ImageListHelper extends AbstractBase {
	public ImageListHelper(ImageListActivity activity) {}
}
