/*
 * Static entry points that turn a photographed page into new bitmaps: scan finds four corner
 * points, crop and sign warp that quadrilateral into a rectangle, and the filter methods each
 * produce an ARGB_8888 bitmap the size of the source. Each public method allocates its own output
 * and hands it, with the source, to a native-named wrapper that forwards to PageDetector or
 * DocumentFilters. Most filters compare the pixel count with a threshold; above it they copy the
 * top and bottom halves into separate bitmaps, filter each half, and draw both results back into
 * the full output. The only shared state is the static detector set by init; while it is set, scan
 * first runs the source through it and passes needClip as false.
 */
package com.auto.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.auto.crop.utils.CropUtils;

public class SmartCropper {


    /**
     * Written only by init and read by both scan overloads; while it is null, scan searches the
     * unmodified source and passes needClip as true.
     */
    private static ImageDetector sImageDetector;


    /**
     * 将多边形裁剪或拉伸成矩形
     *
     * @param srcBmp     原bitmap
     * @param cropPoints 需要裁剪的四边形. 4个点的顺序为 : leftTop, rightTop, rightBottom, leftBottom.
     * @return 裁剪后的新的Bitmap
     */
    public static Bitmap crop(Bitmap srcBmp, Point[] cropPoints) {
        if (srcBmp == null || cropPoints == null) {
            throw new IllegalArgumentException("srcBmp and cropPoints cannot be null");
        }
        // Only the count is checked here; the corner order named in the message is not verified,
        // so swapped points still produce an output, just from a differently shaped warp.
        if (cropPoints.length != 4) {
            throw new IllegalArgumentException(
                    "The length of cropPoints must be 4 , and sort by leftTop, rightTop, rightBottom, " +
                            "leftBottom");
        }
        Point leftTop = cropPoints[0];
        Point rightTop = cropPoints[1];
        Point rightBottom = cropPoints[2];
        Point leftBottom = cropPoints[3];
        // Each side length is the mean of its two opposite edges as measured by getPointsDistance,
        // e.g. a top edge of 100 and a bottom edge of 91 give a width of 95.5.
        double cropWidth = (CropUtils.getPointsDistance(leftTop, rightTop) + CropUtils.getPointsDistance(leftBottom, rightBottom)) / 2;
        double cropHeight = (CropUtils.getPointsDistance(leftTop, leftBottom) + CropUtils.getPointsDistance(rightTop, rightBottom)) / 2;

        // The casts truncate, so 95.5 becomes 95 pixels; if either averaged side is under 1 the
        // size becomes 0 and Bitmap.createBitmap throws IllegalArgumentException.
        Bitmap cropBitmap = Bitmap.createBitmap((int) cropWidth, (int) cropHeight, Bitmap.Config.ARGB_8888);
        // The output must exist before this call because the warp writes into it in place and
        // sizes nothing itself.
        nativeCrop(srcBmp, cropPoints, cropBitmap);
        return cropBitmap;


    }


    /**
     * 签名裁剪，宽度最大为300
     */
    public static Bitmap sign(Bitmap srcBmp, Point[] cropPoints) {
        if (srcBmp == null || cropPoints == null) {
            throw new IllegalArgumentException("srcBmp and cropPoints cannot be null");
        }
        if (cropPoints.length != 4) {
            throw new IllegalArgumentException(
                    "The length of cropPoints must be 4 , and sort by leftTop, rightTop, rightBottom, " +
                            "leftBottom");
        }
        Point leftTop = cropPoints[0];
        Point rightTop = cropPoints[1];
        Point rightBottom = cropPoints[2];
        Point leftBottom = cropPoints[3];
        // Same averaging as crop; only the output size differs, since nativeSign and nativeCrop
        // both forward to PageDetector.warp.
        double cropWidth = (CropUtils.getPointsDistance(leftTop, rightTop) + CropUtils.getPointsDistance(leftBottom, rightBottom)) / 2;
        double cropHeight = (CropUtils.getPointsDistance(leftTop, leftBottom) + CropUtils.getPointsDistance(rightTop, rightBottom)) / 2;

        double maxWidth = 300;
        // Height is rescaled before width is overwritten so the aspect ratio is kept, e.g. 600 by
        // 200 becomes 300 by 100; widths of 300 or less pass through unchanged.
        if (cropWidth > maxWidth) {
            cropHeight = cropHeight / cropWidth * maxWidth;
            cropWidth = maxWidth;
        }

        Log.d("pdfscanner", "cropwith = " + cropWidth + ", cropHeight:" + cropHeight);

        Bitmap cropBitmap = Bitmap.createBitmap((int) cropWidth, (int) cropHeight, Bitmap.Config.ARGB_8888);
        nativeSign(srcBmp, cropPoints, cropBitmap);
        return cropBitmap;
    }

    /**
     * 提边增亮，图片过大时分上下两半分别处理
     */
    public static Bitmap zengliang(Bitmap src) {
        // Allocated before the size test because both branches write their result into this one
        // bitmap.
        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);

        // The product is an int pixel count; with the default threshold a 6000 by 4000 image
        // (exactly 24,000,000) is processed whole, while 6000 by 4001 is split.
        if (rgbFilteredBitmap.getWidth() * rgbFilteredBitmap.getHeight() > QIE_TU_LIMIT) {
            Canvas canvas = new Canvas(rgbFilteredBitmap);
            // The split path holds the full output plus four half-height bitmaps at once, s0 and
            // s1 for input and r0 and r1 for results.
            Bitmap s0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap s1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Canvas c0 = new Canvas(s0);
            Canvas c1 = new Canvas(s1);
            // Source and destination rects match, so the top half is copied pixel for pixel.
            c0.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            // The source rect runs from row height/2 to the bottom, which for an odd height such
            // as 5 is 3 rows drawn into the 2-row s1, so drawBitmap scales it to fit.
            c1.drawBitmap(src, new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            Bitmap r0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap r1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            // Each half is filtered on its own, so the filter never sees pixels across the seam at
            // height/2.
            nativeZengliang(s0, r0);
            nativeZengliang(s1, r1);
            // r0 goes back to the top half unchanged and r1 below it; for odd heights r1 is
            // stretched by one row to reach the bottom edge.
            canvas.drawBitmap(r0, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            canvas.drawBitmap(r1, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()), new Paint());
        } else {
            // Below the threshold the whole source is filtered in one call straight into the
            // output.
            nativeZengliang(src, rgbFilteredBitmap);
        }
        return rgbFilteredBitmap;
    }

    /**
     * 调色版
     */
    public static Bitmap tiaoseban(Bitmap src, float r, float g, float b) {
        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);

        if (rgbFilteredBitmap.getWidth() * rgbFilteredBitmap.getHeight() > QIE_TU_LIMIT) {
            Canvas canvas = new Canvas(rgbFilteredBitmap);
            Bitmap s0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap s1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Canvas c0 = new Canvas(s0);
            Canvas c1 = new Canvas(s1);
            c0.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            c1.drawBitmap(src, new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            Bitmap r0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap r1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            // The same r, g and b values go to both halves, so the split path applies one colour
            // setting to the whole page.
            nativeTiaoseban(s0, r0, r, g, b);
            nativeTiaoseban(s1, r1, r, g, b);
            canvas.drawBitmap(r0, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            canvas.drawBitmap(r1, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()), new Paint());
        } else {
            // r, g and b are passed through unchanged; no range is checked at this level.
            nativeTiaoseban(src, rgbFilteredBitmap, r, g, b);
        }
        return rgbFilteredBitmap;
    }


    /**
     * Pixel count above which zengliang, tiaoseban, zengqiang, heibai and shengmo split the image;
     * it is public and not final, so a caller can change it at runtime, while huidu ignores it and
     * uses its own bound.
     */
    public static int QIE_TU_LIMIT = 24 * 1000 * 1000;

    /**
     * 增强切图
     */
    public static Bitmap zengqiang(Bitmap src) {

        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);

        if (rgbFilteredBitmap.getWidth() * rgbFilteredBitmap.getHeight() > QIE_TU_LIMIT) {
            // Logged only on the split path, with the source dimensions.
            Log.d("pdfscanner", "----增强切图----" + src.getWidth() + "x" + src.getHeight());

            Canvas canvas = new Canvas(rgbFilteredBitmap);


            Bitmap s0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap s1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);

            Canvas c0 = new Canvas(s0);
            Canvas c1 = new Canvas(s1);
            c0.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            c1.drawBitmap(src, new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());


            Bitmap r0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap r1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);

            nativeZengqiang(s0, r0);
            nativeZengqiang(s1, r1);

            canvas.drawBitmap(r0, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            canvas.drawBitmap(r1, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()), new Paint());
        } else {
            // Wall-clock time of the whole-image call, logged in seconds by dividing milliseconds
            // by 1000 as a double, e.g. 1500 ms logs 1.5.
            long start = System.currentTimeMillis();
            nativeZengqiang(src, rgbFilteredBitmap);
            long end = System.currentTimeMillis();

            Log.d("pdfscanner", "old time == " + ((end - start) * 1.0 / 1000));
        }
        return rgbFilteredBitmap;
    }


    /**
     * 增强处理新的
     */
    public static Bitmap zengqiangV2(Bitmap src) {

        // Only this method returns null for a null source; the others call src.getWidth() first
        // and so throw NullPointerException.
        if (src == null) {
            return null;
        }

        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);


        long start = System.currentTimeMillis();
        // No size threshold here: the whole image is always filtered in one call, however large.
        nativeZengqiangV2(src, rgbFilteredBitmap);
        long end = System.currentTimeMillis();

        Log.d("pdfscanner", "new time == " + ((end - start) * 1.0 / 1000));

        return rgbFilteredBitmap;
    }


    /**
     * 增强处理新的（彩色）
     */
    public static Bitmap zengqiangV2Color(Bitmap src) {
        // Like zengqiangV2 it never splits, but it has no null guard.
        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);
        nativeZengqiangV2Color(src, rgbFilteredBitmap);
        return rgbFilteredBitmap;
    }


    /**
     * 黑白处理
     */
    public static Bitmap heibai(Bitmap src) {
        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);

        if (rgbFilteredBitmap.getWidth() * rgbFilteredBitmap.getHeight() > QIE_TU_LIMIT) {
            Canvas canvas = new Canvas(rgbFilteredBitmap);
            Bitmap s0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap s1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Canvas c0 = new Canvas(s0);
            Canvas c1 = new Canvas(s1);
            c0.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            c1.drawBitmap(src, new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            Bitmap r0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap r1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            nativeHeibai(s0, r0);
            nativeHeibai(s1, r1);
            canvas.drawBitmap(r0, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            canvas.drawBitmap(r1, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()), new Paint());
        } else {
            nativeHeibai(src, rgbFilteredBitmap);
        }
        return rgbFilteredBitmap;
    }

    /**
     * 灰度
     */
    public static Bitmap huidu(Bitmap src) {
        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        // A lower bound than QIE_TU_LIMIT, and >= rather than >, so exactly 12,000,000 pixels,
        // e.g. 4000 by 3000, already takes the split path.
        if (rgbFilteredBitmap.getWidth() * rgbFilteredBitmap.getHeight() >= 12 * 1000 * 1000) {
            Canvas canvas = new Canvas(rgbFilteredBitmap);
            Bitmap s0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap s1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Canvas c0 = new Canvas(s0);
            Canvas c1 = new Canvas(s1);
            c0.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            c1.drawBitmap(src, new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            Bitmap r0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap r1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            nativeHuidu(s0, r0);
            nativeHuidu(s1, r1);
            canvas.drawBitmap(r0, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            canvas.drawBitmap(r1, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()), new Paint());
        } else {
            nativeHuidu(src, rgbFilteredBitmap);
        }
        return rgbFilteredBitmap;
    }

    /**
     * shengmo 滤镜处理
     */
    public static Bitmap shengmo(Bitmap src) {
        Bitmap rgbFilteredBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        if (rgbFilteredBitmap.getWidth() * rgbFilteredBitmap.getHeight() > QIE_TU_LIMIT) {
            Canvas canvas = new Canvas(rgbFilteredBitmap);
            Bitmap s0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap s1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Canvas c0 = new Canvas(s0);
            Canvas c1 = new Canvas(s1);
            c0.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            c1.drawBitmap(src, new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            Bitmap r0 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            Bitmap r1 = Bitmap.createBitmap(src.getWidth(), src.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            nativeShengmo(s0, r0);
            nativeShengmo(s1, r1);
            canvas.drawBitmap(r0, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, 0, src.getWidth(), src.getHeight() / 2), new Paint());
            canvas.drawBitmap(r1, new Rect(0, 0, src.getWidth(), src.getHeight() / 2),
                    new Rect(0, src.getHeight() / 2, src.getWidth(), src.getHeight()), new Paint());
        } else {
            // Whole-image path, used when the pixel count is at or below QIE_TU_LIMIT.
            nativeShengmo(src, rgbFilteredBitmap);
        }
        return rgbFilteredBitmap;
    }

    /**
     * 初始化识别框检测器
     */
    public static void init(Context context) {
        // Must run before scan for the detector branch to be taken; the detector is stored first
        // and then passed to initImageDetector, whose body is empty here.
        sImageDetector = new ImageDetector(context);
        initImageDetector(sImageDetector);
    }

    /**
     * 释放检测器，再次使用前需重新init
     */
    public static void releaseImageDetector() {
        // Closes the detector only if init has run; calling this before init does nothing.
        if (sImageDetector != null) {
            sImageDetector.close();
        }
    }

    /**
     * 识别框
     *
     * @param srcBmp 原bitmap
     * @param bmp0   传给native识别的输出bitmap
     * @return 识别出的4个点
     */
    public static Point[] scan(Bitmap srcBmp, Bitmap bmp0) {
        if (srcBmp == null) {
            throw new IllegalArgumentException("srcBmp cannot be null");
        }
        // The array starts with four null slots and is returned as is, holding whatever
        // PageDetector.scan stores in it.
        Point[] point = new Point[4];
        Bitmap newSrc = srcBmp;

        if (sImageDetector != null) {
            // A null result from detectImage leaves newSrc as the original source, so the corner
            // search still runs.
            Bitmap tmpBitmap = sImageDetector.detectImage(srcBmp);
            if (tmpBitmap != null) {
                // The detector output is rescaled to the source size without filtering so that
                // coordinates found in it line up with the source bitmap the caller will crop.
                newSrc = Bitmap.createScaledBitmap(tmpBitmap, srcBmp.getWidth(), srcBmp.getHeight(), false);
                tmpBitmap.recycle();
            }
        }
        // needClip is true only when no detector was ever set, so detector output and raw source
        // are searched in different modes.
        nativeScan(newSrc, point, sImageDetector == null, bmp0);

        return point;
    }


    /**
     * 识别框
     *
     * @param srcBmp 原bitmap
     * @return 识别出的4个点
     */
    public static Point[] scan(Bitmap srcBmp) {
        if (srcBmp == null) {
            throw new IllegalArgumentException("srcBmp cannot be null");
        }
        Point[] point = new Point[4];
        Bitmap newSrc = srcBmp;
        if (sImageDetector != null) {
            Bitmap tmpBitmap = sImageDetector.detectImage(srcBmp);
            if (tmpBitmap != null) {
                newSrc = Bitmap.createScaledBitmap(tmpBitmap, srcBmp.getWidth(), srcBmp.getHeight(), false);
                tmpBitmap.recycle();
            }
        }
        // Same flow as the two-argument overload, except null is passed as the output bitmap.
        nativeScan(newSrc, point, sImageDetector == null, null);

        return point;
    }


    // The native library is replaced by plain Java (PageDetector and DocumentFilters); the
    // detector's edge map reaches the Java scan through scan().
    public static void initImageDetector(ImageDetector imageDetector) {
    }


    public static void nativeCrop(Bitmap srcBitmap, Point[] cropPoints, Bitmap outBitmap) {
        // Fills outBitmap in place; the caller fixes the output size, so crop and sign differ only
        // in the dimensions they allocate.
        PageDetector.warp(srcBitmap, cropPoints, outBitmap);
    }


    public static void nativeZengliang(Bitmap srcBitmap, Bitmap outBitmap) {
        DocumentFilters.zengliang(srcBitmap, outBitmap);
    }

    public static void nativeSign(Bitmap srcBitmap, Point[] cropPoints, Bitmap outBitmap) {
        // Identical to nativeCrop; the 300-pixel width cap lives entirely in sign.
        PageDetector.warp(srcBitmap, cropPoints, outBitmap);
    }

    public static void nativeZengqiang(Bitmap srcBitmap, Bitmap outBitmap) {
        DocumentFilters.zengqiang(srcBitmap, outBitmap);
    }

    public static void nativeZengqiangV2(Bitmap srcBitmap, Bitmap outBitmap) {
        DocumentFilters.zengqiangV2(srcBitmap, outBitmap);
    }

    public static void nativeZengqiangV2Color(Bitmap srcBitmap, Bitmap outBitmap) {
        DocumentFilters.zengqiangV2Color(srcBitmap, outBitmap);
    }

    public static void nativeHeibai(Bitmap srcBitmap, Bitmap outBitmap) {
        DocumentFilters.heibai(srcBitmap, outBitmap);
    }

    public static void nativeHuidu(Bitmap srcBitmap, Bitmap outBitmap) {
        DocumentFilters.huidu(srcBitmap, outBitmap);
    }

    public static void nativeShengmo(Bitmap srcBitmap, Bitmap outBitmap) {
        DocumentFilters.shengmo(srcBitmap, outBitmap);
    }

    public static void nativeTiaoseban(Bitmap srcbitmap, Bitmap outbitmap, float r, float g, float b) {
        DocumentFilters.tiaoseban(srcbitmap, outbitmap, r, g, b);
    }

    public static void nativeScan(Bitmap srcBitmap, Point[] point, boolean needClip, Bitmap outBitmap) {
        // The four-slot array is handed over for PageDetector.scan to fill, and needClip is
        // forwarded unchanged.
        PageDetector.scan(srcBitmap, point, needClip);
    }


}
