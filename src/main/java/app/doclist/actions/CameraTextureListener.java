/*
 * Keeps the camera preview's surrounding views sized to the texture surface. When the surface
 * becomes available, it opens the camera and copies the surface width and height into
 * cameraLayout, pointView and one more view. When the surface size changes, it updates
 * cameraLayout and pointView again. The update callback does nothing, and the destroy callback
 * only returns false.
 */
package app.doclist.actions;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import com.prilaria.cam.scanner.light.R;

/**
 * 拍照界面相机预览组件的监听器，预览可用时启动预览并同步相关布局大小，大小变化时同步布局大小
 */
public class CameraTextureListener implements TextureView.SurfaceTextureListener {

    public final CameraActivity cameraActivity;

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The camera is opened before the layouts are resized, and the new sizes take effect on
        // the next layout pass.
        this.cameraActivity.openCameraIfPermitted();
        // cameraLayout must sit in a LinearLayout and pointView in a RelativeLayout, or these
        // casts throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.cameraActivity.cameraLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.cameraActivity.cameraLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.cameraActivity.pointView.getLayoutParams();
        layoutParams2.width = width;
        layoutParams2.height = height;
        this.cameraActivity.pointView.setLayoutParams(layoutParams2);
        // pointView's own params object is set on this view too, so both views share one
        // LayoutParams instance, and later changes to it reach both.
        this.cameraActivity.findViewById(R.id.a6y).setLayoutParams(layoutParams2);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.cameraActivity.pointView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.cameraActivity.pointView.setLayoutParams(layoutParams);
        // Only width and height change here, so the generic ViewGroup.LayoutParams type is enough,
        // unlike the LinearLayout cast used on availability.
        ViewGroup.LayoutParams layoutParams2 = this.cameraActivity.cameraLayout.getLayoutParams();
        layoutParams2.width = width;
        layoutParams2.height = height;
        this.cameraActivity.cameraLayout.setLayoutParams(layoutParams2);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the SurfaceTexture itself, which leaves
        // that release to other code.
        return false;
    }

    public CameraTextureListener(CameraActivity cameraActivity) {
        this.cameraActivity = cameraActivity;
    }
}
