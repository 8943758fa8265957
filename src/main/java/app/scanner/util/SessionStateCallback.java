/*
 * Receives the session from previewCaptureSession, stores it on the controller and starts the
 * repeating preview with continuous-picture autofocus; on failure it notifies the controller's
 * sizeProvider.
 */
package app.scanner.util;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import app.common.log.Logger;

public class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final CameraController controller;

    public SessionStateCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // A device already cleared by onDisconnected means the session is dropped and not stored.
        if (controller.cameraDevice == null) {
            return;
        }

        controller.captureSession = session;

        try {
            // Set on the shared builder, so the preview restart in takePicture and the builds in
            // autoFocus also keep continuous autofocus.
            controller.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            // new Handler() binds to this callback's thread, the backgroundHandler looper given to
            // createCaptureSession. The repeating preview starts 100 ms later, and any failure at
            // that point is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        //发送预览请求
                        controller.captureSession
                                .setRepeatingRequest(controller.previewRequestBuilder.build(), null,
                                        controller.backgroundHandler);
                    } catch (Throwable tr) {
                    }
                }
            }, 100);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        if (controller.sizeProvider != null) {
            controller.sizeProvider.onPreparationFailed();
            Logger.log("onConfigureFailed:" + controller.sizeProvider.getCurrentSize());
        }
        Logger.log("onConfigureFailed:");
    }
}
