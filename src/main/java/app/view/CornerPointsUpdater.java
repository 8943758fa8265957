package app.view;

import android.graphics.Point;

import talvaria.imagetotext.pdfscanner.camera.scanner.views.ScannerImageLayout;

// Runnable that builds the four corner points from the layout's coordinates and passes them to setCorners
public class CornerPointsUpdater implements Runnable {
    public final ScannerImageLayout layout;

    public CornerPointsUpdater(ScannerImageLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // The whole update is skipped while corners are locked, so they keep their current
        // positions.
        if (!layout.cornersLocked) {
            // Float coordinates are truncated toward zero, e.g. 12.9 becomes 12.
            Point firstPoint = new Point((int) layout.cornerCoords[0], (int) layout.cornerCoords[1]);
            layout.adjustPoint(firstPoint);
            Point secondPoint = new Point((int) layout.cornerCoords[2], (int) layout.cornerCoords[3]);
            layout.adjustPoint(secondPoint);
            // Indices 6-7 are read before 4-5, so the fourth array pair becomes the third argument
            // to setCorners.
            Point point = new Point((int) layout.cornerCoords[6], (int) layout.cornerCoords[7]);
            layout.adjustPoint(point);
            Point point2 = new Point((int) layout.cornerCoords[4], (int) layout.cornerCoords[5]);
            layout.adjustPoint(point2);
            layout.pointView.setCorners(firstPoint, secondPoint, point, point2);
        }
    }
}
