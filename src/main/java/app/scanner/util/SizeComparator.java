/*
 * Used with sorts, it puts the size with the fewest pixels first.
 */
package app.scanner.util;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by their area (width × height).
 */
public class SizeComparator implements Comparator<Size> {
    /**
     * The owner argument is neither stored nor used.
     */
    public SizeComparator(CameraController owner) {}

    @Override
    public int compare(Size size1, Size size2) {
        return size1.getWidth() * size1.getHeight() -
                size2.getWidth() * size2.getHeight();
    }
}
