// Stand-in for SmartCropper's CropUtils: geometry helpers for the crop points.
package com.auto.crop.utils;

import android.graphics.Point;

public class CropUtils {

    public static double getPointsDistance(Point p1, Point p2) {
        return Math.hypot(p1.x - p2.x, p1.y - p2.y);
    }
}
