/*
 * Runnable that applies a PageModel captured at construction to an AnnotPageView when run, so the
 * setModel call can be handed to whatever queue or thread executes it.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

public class SetAnnotModelTask implements Runnable {
    public final AnnotPageView view;
    public final AnnotPageView.PageModel model;

    public SetAnnotModelTask(ImageAnnotActivity.PageAdapter adapter, AnnotPageView view, AnnotPageView.PageModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void run() {
        view.setModel(model);
    }
}
