/*
 * Fills one resize page view. It loads the "_edit" file next to the page path if one exists,
 * otherwise the original. It then copies the page's width, height and scale into the view and
 * calls updateLayout. The adapter passed to the constructor is not kept.
 */
package app.doclist.actions;

import app.util.text.TextBuilders;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageResizeActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ResizeImageView;

import java.io.File;

public class ResizeImageRunnable implements Runnable {
    public final ImageResizeActivity.ResizePage item;
    public final ResizeImageView view;

    public ResizeImageRunnable(ImageResizeActivity.PageAdapter adapter, ImageResizeActivity.ResizePage item,
            ResizeImageView view) {
        this.item = item;
        this.view = view;
    }

    @Override
    public void run() {
        String path = this.item.path;
        // This is the same "_edit" rule ImageResizeThread uses, so the view shows the most
        // recently saved edit.
        String imagePath = new File(TextBuilders.appendTwoStrings(new StringBuilder(), this.item.path, "_edit")).exists()
                ? TextBuilders.appendTwoStrings(new StringBuilder(), this.item.path, "_edit") : path;
        this.view.setImage(imagePath);
        ResizeImageView resizeView = this.view;
        ImageResizeActivity.ResizePage page = this.item;
        int width = page.width;
        int height = page.height;
        float scale = page.scale;
        resizeView.cropWidth = width;
        resizeView.cropHeight = height;
        resizeView.scale = scale;
        resizeView.updateLayout();
    }
}
