/*
 * Applies corner detection results to the camera's point overlay on the handler's thread. A
 * message with what 0 carries four corner points, which are scaled and drawn, and each such
 * message adds to a count that triggers autofocus. Any other message clears the corners and resets
 * the count. Every message, of either kind, also sets cameraOpened to false.
 */
package app.doclist.actions;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImagePointView;

import java.util.List;

public class CameraPointsHandler extends Handler {
    public final CameraActivity activity;

    public CameraPointsHandler(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // msg.obj must be a List<Point> with at least four entries; each point goes through
            // scalePoint before it is drawn.
            List<Point> points = (List<Point>) msg.obj;
            ScannerImagePointView spv = activity.pointView;
            Point point1 = points.get(0), point2 = points.get(1), point3 = points.get(2), point4 = points.get(3);
            CameraActivity.scalePoint(activity, point1);
            CameraActivity.scalePoint(activity, point2);
            CameraActivity.scalePoint(activity, point3);
            CameraActivity.scalePoint(activity, point4);
            spv.setCorners(point1, point2, point3, point4);

            // Refocus after every few detections
            if (activity.reservedValue >= 5) {
                activity.cameraController.autoFocus();
                activity.reservedValue = 0;
            } else {
                activity.reservedValue++;
            }
        } else {
            activity.pointView.setCorners(null, null, null, null);
            activity.reservedValue = 0;
        }
        activity.cameraOpened = false;
    }
}
