/*
 * Keeps the camera container and the corner overlay view the same size as the preview texture:
 * each time the texture view reports a new size, both views get exactly that width and height.
 */
package app.doclist.actions;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.AutoFitTextureView;

public class CameraPreviewResizeListener implements AutoFitTextureView.OnSizeChangedListener {
    public final CameraActivity activity;

    public CameraPreviewResizeListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // The params object is changed in place and then set again, because setLayoutParams is
        // what makes the view lay out again at the new size.
        ViewGroup.LayoutParams params = activity.cameraLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        activity.cameraLayout.setLayoutParams(params);
        // The cast needs pointView to carry RelativeLayout params, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) activity.pointView.getLayoutParams();
        overlayParams.width = width;
        overlayParams.height = height;
        activity.pointView.setLayoutParams(overlayParams);
    }
}
