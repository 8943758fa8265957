/*
 * Reads four x,y pairs from the layout's pendingPoints array, truncating each value to int. It
 * passes each Point through the layout's toViewPoint and hands all four to pointView.setCorners.
 * Nothing happens while the layout's detecting flag is set.
 */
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
        if (!layout.detecting) {
            // pendingPoints must hold at least eight entries, or this indexing throws
            // ArrayIndexOutOfBoundsException.
            Point firstPoint = new Point((int) layout.pendingPoints[0], (int) layout.pendingPoints[1]);
            layout.toViewPoint(firstPoint);
            Point secondPoint = new Point((int) layout.pendingPoints[2], (int) layout.pendingPoints[3]);
            layout.toViewPoint(secondPoint);
            // Pair 6,7 is passed third and pair 4,5 fourth, so setCorners gets the array's last
            // two pairs in reverse order.
            Point point = new Point((int) layout.pendingPoints[6], (int) layout.pendingPoints[7]);
            layout.toViewPoint(point);
            Point point2 = new Point((int) layout.pendingPoints[4], (int) layout.pendingPoints[5]);
            layout.toViewPoint(point2);
            layout.pointView.setCorners(firstPoint, secondPoint, point, point2);
        }
    }
}
