/*
 * Holds a text-recognition result of image size, angle and detected lines, and maps each line's
 * corners onto a view as a closed path or a bounding region. Each line's position array is read as
 * four x,y pairs. getLR and getTB scale one coordinate. getRect and getRegion then apply the same
 * steps to every corner: multiply by height and add imageW for x or imageH for y.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.model;

import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class ResultData {
    public int height;
    public int width;
    public int angle;
    public List<Lines> lines;

    public static class Lines {
        public double score;
        public String type;
        public String text;
        public int angle;
        public int direction;
        public int handwritten;
        public double[] position;

        //用户自己选择的
        public boolean checked = true;

        /**
         * Draws the quadrilateral through the four corners in order and returns to the first, so
         * position needs at least eight values or the array access throws.
         */
        public Path getRect(double surfaceW, double surfaceH, double width, double height, double imageW, double imageH) {
            // getTB multiplies by this ratio and then divides by surfaceH, so a y value ends up
            // scaled by width over surfaceW exactly like an x value.
            double ratio = surfaceH / surfaceW;
            Path path = new Path();
            // Example: surfaceW 1000, width 500, position[0] 200, height 2 and imageW 10 give
            // 200*500/1000 = 100, then 100*2 + 10 = 210.
            path.moveTo((float) (getLR(surfaceW, width, position[0]) * height + imageW), (float) (getTB(surfaceH, width, ratio, position[1]) * height + imageH));
            path.lineTo((float) (getLR(surfaceW, width, position[2]) * height + imageW), (float) (getTB(surfaceH, width, ratio, position[3]) * height + imageH));
            path.lineTo((float) (getLR(surfaceW, width, position[4]) * height + imageW), (float) (getTB(surfaceH, width, ratio, position[5]) * height + imageH));
            path.lineTo((float) (getLR(surfaceW, width, position[6]) * height + imageW), (float) (getTB(surfaceH, width, ratio, position[7]) * height + imageH));
            path.lineTo((float) (getLR(surfaceW, width, position[0]) * height + imageW), (float) (getTB(surfaceH, width, ratio, position[1]) * height + imageH));
            return path;
        }

        /**
         * Returns the axis-aligned box around the four scaled corners; each cast to int truncates
         * toward zero.
         */
        public Region getRegion(double surfaceW, double surfaceH, double width, double height, double imageW, double imageH) {
            // l, t, r and b are the four x coordinates from the even slots, and l1 to b1 are the
            // four y coordinates from the odd slots.
            Integer l = (int) (getLR(surfaceW, width, position[0]) * height + imageW);
            Integer t = (int) (getLR(surfaceW, width, position[2]) * height + imageW);
            Integer r = (int) (getLR(surfaceW, width, position[4]) * height + imageW);
            Integer b = (int) (getLR(surfaceW, width, position[6]) * height + imageW);

            Integer l1 = (int) (getTB(surfaceH, width, surfaceH / surfaceW, position[1]) * height + imageH);
            Integer t1 = (int) (getTB(surfaceH, width, surfaceH / surfaceW, position[3]) * height + imageH);
            Integer r1 = (int) (getTB(surfaceH, width, surfaceH / surfaceW, position[5]) * height + imageH);
            Integer b1 = (int) (getTB(surfaceH, width, surfaceH / surfaceW, position[7]) * height + imageH);

            List<Integer> x_array = Arrays.asList(l, t, r, b);
            List<Integer> y_array = Arrays.asList(l1, t1, r1, b1);

            // The stream min and max calls need API level 24 (N); below it an empty Region is
            // returned, and hit tests against it never match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                return new Region(x_array.stream().mapToInt(i -> i).min().getAsInt(), y_array.stream().mapToInt(i -> i).min().getAsInt(), x_array.stream().mapToInt(i -> i).max().getAsInt(), y_array.stream().mapToInt(i -> i).max().getAsInt());
            else {
                return new Region();
            }
        }

        /**
         * 获取边缘坐标【左右】
         *
         * @param sw 原始图片宽
         * @param vw 截取后控件宽
         * @param ml 原始图片目标坐标
         */
        public double getLR(double sw, double vw, double ml) {
            return ml * vw / sw;
        }


        public double getTB(double sw, double vw, double radio, double ml) {
            return ml * vw * radio / sw;
        }


    }

}
