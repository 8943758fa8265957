/*
 * Starts the camera once the preview surface exists, and keeps the menu layout and the point
 * overlay matched to the surface size. When the surface becomes available or changes size, its
 * width and height are copied into both views' layout params. When the surface becomes available,
 * the overlay's params are also applied to one more view. Destruction and frame updates need no
 * work here.
 */
package app.doclist.actions;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TestCameraActivity;

import com.prilaria.cam.scanner.light.R;

public class PreviewSurfaceListener implements TextureView.SurfaceTextureListener{

    public final TestCameraActivity activity;

    public PreviewSurfaceListener(TestCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The camera is started before any layout change, as soon as the surface is available.
        activity.startCamera();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.menuLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        activity.menuLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams pointLP = (RelativeLayout.LayoutParams) activity.pointView.getLayoutParams();
        pointLP.width = width;
        pointLP.height = height;
        activity.pointView.setLayoutParams(pointLP);

        // The same LayoutParams object from pointView is passed here, so both views share one
        // instance and a later change to it reaches both.
        activity.findViewById(R.id.a6y).setLayoutParams(pointLP);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        RelativeLayout.LayoutParams pointLP = (RelativeLayout.LayoutParams) activity.pointView.getLayoutParams();
        pointLP.width = width;
        pointLP.height = height;
        activity.pointView.setLayoutParams(pointLP);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.menuLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        activity.menuLayout.setLayoutParams(params);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // call.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
