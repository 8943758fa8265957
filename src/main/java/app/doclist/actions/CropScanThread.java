/*
 * Runs one document edge scan off the UI thread. It grabs the current preview frame, stores the
 * frame's pixel size on the activity, asks SmartCropper for the corner points, and sorts them into
 * top-left, top-right, bottom-right and bottom-left. It then posts that list to the given handler
 * as a message with what set to 0. The handler receives the list on its own thread, so the caller
 * decides how the points are used.
 */
package app.doclist.actions;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.CameraActivity;

import com.auto.crop.SmartCropper;

import java.util.ArrayList;
import java.util.List;

public class CropScanThread extends Thread {
    public final CameraActivity cameraActivity;

    public final Handler handler;

    public CropScanThread(CameraActivity activity, Handler handler) {
        this.cameraActivity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = cameraActivity.textureView.getBitmap();
        // previewScaleX and previewScaleY hold the frame's width and height, which is the pixel
        // space the returned corners are measured in.
        cameraActivity.previewScaleX = bitmap.getWidth();
        cameraActivity.previewScaleY = bitmap.getHeight();
        // The sorting below reads corners[0] and corners[1] and treats the result as four points.
        // Points are compared by identity, so two corners with equal coordinates still count as
        // separate corners.
        Point[] corners = SmartCropper.scan(bitmap);
        // The two leftmost corners are found first and split by y, then the remaining two
        Point cornerTopLeft = corners[0];
        for (Point corner : corners) {
            if (corner.x < cornerTopLeft.x) {
                cornerTopLeft = corner;
            }
        }
        // Starts from whichever of the first two entries is not the leftmost, then keeps the
        // smallest x among the rest, which gives the second-leftmost point.
        Point cornerBottomLeft = corners[0] == cornerTopLeft ? corners[1] : corners[0];
        for (Point corner : corners) {
            if (corner.x < cornerBottomLeft.x && corner != cornerTopLeft) {
                cornerBottomLeft = corner;
            }
        }
        // Example: for the left points (10,300) and (12,20), (10,300) is leftmost but lower on
        // screen, so the swap makes (12,20) top-left and (10,300) bottom-left.
        if (cornerBottomLeft.y < cornerTopLeft.y) {
            Point temp = cornerTopLeft;
            cornerTopLeft = cornerBottomLeft;
            cornerBottomLeft = temp;
        }
        Point cornerTopRight = null;
        Point cornerBottomRight = null;
        // The two remaining points are taken in array order: the first becomes bottom-right and
        // the second top-right, and the y test below corrects the pair.
        for (Point p : corners) {
            if (p != cornerTopLeft && p != cornerBottomLeft) {
                if (cornerBottomRight == null) {
                    cornerBottomRight = p;
                } else {
                    cornerTopRight = p;
                }
            }
        }
        // A smaller y is higher on screen. If the provisional top-right is not strictly above the
        // other point, the two swap, so equal y values also swap.
        if (cornerTopRight.y >= cornerBottomRight.y) {
            Point temp = cornerBottomRight;
            cornerBottomRight = cornerTopRight;
            cornerTopRight = temp;
        }
        // Sent in clockwise order starting at the top-left corner
        List<Point> points = new ArrayList<>();
        points.add(cornerTopLeft);
        points.add(cornerTopRight);
        points.add(cornerBottomRight);
        points.add(cornerBottomLeft);
        Message message = new Message();
        message.obj = points;
        message.what = 0;
        handler.sendMessage(message);
    }
}
