// Stand-in for SmartCropper's native page finder and perspective crop, in plain Java: the page's
// four corners are the extreme points of the largest connected run of edges (grayscale, blur,
// Sobel edges with an Otsu threshold), and the crop maps that quadrilateral onto the output with
// android.graphics.Matrix.setPolyToPoly. A scan that finds no plausible page answers the image's
// own corners, so it never leaves a point empty.
package com.auto.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

final class PageDetector {

    /** Longest side of the image the corners are searched in. */
    private static final int WORK_SIDE = 400;
    /** Smallest share of the image a found page must cover. */
    private static final double MIN_PAGE_SHARE = 0.1;

    private PageDetector() {
    }

    /** A small grayscale copy of an image. */
    private static final class Gray {
        final int width;
        final int height;
        final int[] values;

        Gray(int width, int height, int[] values) {
            this.width = width;
            this.height = height;
            this.values = values;
        }
    }

    private static Gray gray(Bitmap src, int maxSide) {
        float scale = Math.min(1f, maxSide / (float) Math.max(src.getWidth(), src.getHeight()));
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap small = scale < 1f ? Bitmap.createScaledBitmap(src, width, height, true) : src;
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        if (small != src) {
            small.recycle();
        }
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = DocumentFilters.luminance(pixels[i]);
        }
        return new Gray(width, height, pixels);
    }

    /** A 3x3 box blur, run twice (close to a small Gaussian). */
    private static int[] blur(int[] values, int width, int height) {
        int[] a = values;
        for (int pass = 0; pass < 2; pass++) {
            int[] b = new int[a.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int sum = 0;
                    int n = 0;
                    for (int dy = -1; dy <= 1; dy++) {
                        int yy = y + dy;
                        if (yy < 0 || yy >= height) {
                            continue;
                        }
                        for (int dx = -1; dx <= 1; dx++) {
                            int xx = x + dx;
                            if (xx >= 0 && xx < width) {
                                sum += a[yy * width + xx];
                                n++;
                            }
                        }
                    }
                    b[y * width + x] = sum / n;
                }
            }
            a = b;
        }
        return a;
    }

    /** Sobel gradient magnitude, thresholded with Otsu's method (at least 20). */
    private static boolean[] edges(Gray gray) {
        int width = gray.width;
        int height = gray.height;
        int[] g = blur(gray.values, width, height);
        int[] magnitude = new int[g.length];
        int[] histogram = new int[256];
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int gx = g[i - width + 1] + 2 * g[i + 1] + g[i + width + 1]
                        - g[i - width - 1] - 2 * g[i - 1] - g[i + width - 1];
                int gy = g[i + width - 1] + 2 * g[i + width] + g[i + width + 1]
                        - g[i - width - 1] - 2 * g[i - width] - g[i - width + 1];
                int m = Math.min(255, (int) Math.sqrt(gx * gx + gy * gy) / 4);
                magnitude[i] = m;
                histogram[m]++;
            }
        }
        int threshold = Math.max(20, otsu(histogram, g.length));
        boolean[] edge = new boolean[g.length];
        for (int i = 0; i < g.length; i++) {
            edge[i] = magnitude[i] >= threshold;
        }
        return edge;
    }

    private static int otsu(int[] histogram, int total) {
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * histogram[i];
        }
        long sumBackground = 0;
        int weightBackground = 0;
        double best = -1;
        int threshold = 0;
        for (int t = 0; t < 256; t++) {
            weightBackground += histogram[t];
            if (weightBackground == 0) {
                continue;
            }
            int weightForeground = total - weightBackground;
            if (weightForeground == 0) {
                break;
            }
            sumBackground += (long) t * histogram[t];
            double meanBackground = sumBackground / (double) weightBackground;
            double meanForeground = (sum - sumBackground) / (double) weightForeground;
            double between = (double) weightBackground * weightForeground
                    * (meanBackground - meanForeground) * (meanBackground - meanForeground);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        return threshold + 1;
    }

    /** The edges of an image as a small bitmap: white edges on black. */
    static Bitmap edgeMap(Bitmap src) {
        Gray gray = gray(src, WORK_SIDE);
        boolean[] edge = edges(gray);
        int[] pixels = new int[edge.length];
        for (int i = 0; i < edge.length; i++) {
            pixels[i] = edge[i] ? Color.WHITE : Color.BLACK;
        }
        Bitmap map = Bitmap.createBitmap(gray.width, gray.height, Bitmap.Config.ARGB_8888);
        map.setPixels(pixels, 0, gray.width, 0, 0, gray.width, gray.height);
        return map;
    }

    /**
     * Finds the page's corners, in the order left-top, right-top, right-bottom, left-bottom. With
     * needEdges the image is a photo whose edges are found here; otherwise it is already an edge map.
     */
    static void scan(Bitmap src, Point[] corners, boolean needEdges) {
        int width = src.getWidth();
        int height = src.getHeight();
        Gray gray = gray(src, WORK_SIDE);
        boolean[] edge;
        if (needEdges) {
            edge = edges(gray);
        } else {
            edge = new boolean[gray.values.length];
            for (int i = 0; i < edge.length; i++) {
                edge[i] = gray.values[i] >= 64;
            }
        }
        int[] found = largestRunCorners(dilate(edge, gray.width, gray.height), gray.width, gray.height);
        if (found == null) {
            corners[0] = new Point(0, 0);
            corners[1] = new Point(width - 1, 0);
            corners[2] = new Point(width - 1, height - 1);
            corners[3] = new Point(0, height - 1);
            return;
        }
        float sx = width / (float) gray.width;
        float sy = height / (float) gray.height;
        for (int i = 0; i < 4; i++) {
            int x = Math.round((found[2 * i] + 0.5f) * sx);
            int y = Math.round((found[2 * i + 1] + 0.5f) * sy);
            corners[i] = new Point(Math.max(0, Math.min(width - 1, x)), Math.max(0, Math.min(height - 1, y)));
        }
    }

    private static boolean[] dilate(boolean[] edge, int width, int height) {
        boolean[] out = new boolean[edge.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!edge[y * width + x]) {
                    continue;
                }
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= height) {
                        continue;
                    }
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        if (xx >= 0 && xx < width) {
                            out[yy * width + xx] = true;
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * The corners (x0,y0,...,x3,y3) of the connected edge run with the largest bounding box: its
     * points of least x+y, greatest x-y, greatest x+y and greatest y-x. Null when that quadrilateral
     * is not convex or covers less than MIN_PAGE_SHARE of the image.
     */
    private static int[] largestRunCorners(boolean[] edge, int width, int height) {
        int[] label = new int[edge.length];
        int[] queue = new int[edge.length];
        int bestLabel = 0;
        long bestArea = 0;
        int next = 0;
        for (int start = 0; start < edge.length; start++) {
            if (!edge[start] || label[start] != 0) {
                continue;
            }
            next++;
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            label[start] = next;
            int minX = width;
            int minY = height;
            int maxX = -1;
            int maxY = -1;
            while (head < tail) {
                int i = queue[head++];
                int x = i % width;
                int y = i / width;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= height) {
                        continue;
                    }
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        int j = yy * width + xx;
                        if (xx >= 0 && xx < width && edge[j] && label[j] == 0) {
                            label[j] = next;
                            queue[tail++] = j;
                        }
                    }
                }
            }
            long area = (long) (maxX - minX + 1) * (maxY - minY + 1);
            if (area > bestArea) {
                bestArea = area;
                bestLabel = next;
            }
        }
        if (bestLabel == 0) {
            return null;
        }
        int[] corners = new int[8];
        int leastSum = Integer.MAX_VALUE;
        int mostDiff = Integer.MIN_VALUE;
        int mostSum = Integer.MIN_VALUE;
        int leastDiff = Integer.MAX_VALUE;
        for (int i = 0; i < label.length; i++) {
            if (label[i] != bestLabel) {
                continue;
            }
            int x = i % width;
            int y = i / width;
            if (x + y < leastSum) {
                leastSum = x + y;
                corners[0] = x;
                corners[1] = y;
            }
            if (x - y > mostDiff) {
                mostDiff = x - y;
                corners[2] = x;
                corners[3] = y;
            }
            if (x + y > mostSum) {
                mostSum = x + y;
                corners[4] = x;
                corners[5] = y;
            }
            if (x - y < leastDiff) {
                leastDiff = x - y;
                corners[6] = x;
                corners[7] = y;
            }
        }
        return isPlausiblePage(corners, width, height) ? corners : null;
    }

    private static boolean isPlausiblePage(int[] c, int width, int height) {
        double area = 0;
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            int ax = c[2 * i];
            int ay = c[2 * i + 1];
            int bx = c[(2 * i + 2) % 8];
            int by = c[(2 * i + 3) % 8];
            int cx = c[(2 * i + 4) % 8];
            int cy = c[(2 * i + 5) % 8];
            area += (double) ax * by - (double) bx * ay;
            long cross = (long) (bx - ax) * (cy - by) - (long) (by - ay) * (cx - bx);
            int s = Long.signum(cross);
            if (s == 0 || (sign != 0 && s != sign)) {
                return false;
            }
            sign = s;
        }
        return Math.abs(area) / 2 >= MIN_PAGE_SHARE * width * height;
    }

    /** Maps the quadrilateral (left-top, right-top, right-bottom, left-bottom) of src onto all of out. */
    static void warp(Bitmap src, Point[] quad, Bitmap out) {
        float[] from = {quad[0].x, quad[0].y, quad[1].x, quad[1].y, quad[2].x, quad[2].y, quad[3].x, quad[3].y};
        float w = out.getWidth();
        float h = out.getHeight();
        float[] to = {0, 0, w, 0, w, h, 0, h};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(from, 0, to, 0, 4)) {
            matrix.setRectToRect(new RectF(0, 0, src.getWidth(), src.getHeight()), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.FILL);
        }
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
    }
}
