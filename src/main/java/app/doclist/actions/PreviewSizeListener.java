/*
 * Keeps the menu layout and the point overlay the same size as the preview texture view whenever
 * its size changes. The casts require menuLayout to sit in a LinearLayout and pointView in a
 * RelativeLayout; otherwise a ClassCastException is thrown. setLayoutParams is called again after
 * the edits so the new size is laid out.
 */
package app.doclist.actions;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TestCameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AutoFitTextureView;

public class PreviewSizeListener implements AutoFitTextureView.OnSizeChangedListener {

    public final TestCameraActivity activity;

    public PreviewSizeListener(TestCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.menuLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        activity.menuLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams pointLP = (RelativeLayout.LayoutParams) activity.pointView.getLayoutParams();
        pointLP.width = width;
        pointLP.height = height;
        activity.pointView.setLayoutParams(pointLP);
    }
}
