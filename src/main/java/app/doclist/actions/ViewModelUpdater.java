/*
 * A Runnable that, when run, hands a page model to its AnnotPageView, so the update happens on
 * whichever thread runs it; the adapter passed to the constructor is not kept.
 */
package app.doclist.actions;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageAnnotActivity2;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AnnotPageView;

/**
 * 更新页面视图模型
 */
public class ViewModelUpdater implements Runnable {
    public final AnnotPageView view;
    public final AnnotPageView.PageModel model;

    public ViewModelUpdater(ImageAnnotActivity2.PageAdapter adapter, AnnotPageView view, AnnotPageView.PageModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void run() {
        view.setModel(model);
    }
}
