// Stand-in backend: the image services done as plain image processing. Paper removal whitens the
// paper and drops coloured pen marks; watermark removal drops pale marks and keeps dark print; body
// segmentation cuts the subject out of a plain background.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ImageWork {

    static BufferedImage read(byte[] data) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            throw new IOException("not an image");
        }
        return image;
    }

    static byte[] write(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    static int luminance(int rgb) {
        return (((rgb >> 16) & 255) * 299 + ((rgb >> 8) & 255) * 587 + (rgb & 255) * 114) / 1000;
    }

    static int saturation(int rgb) {
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
    }

    /** Otsu's threshold of the image's luminance histogram: the split between ink and paper. */
    static int threshold(BufferedImage image) {
        int[] histogram = new int[256];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                histogram[luminance(image.getRGB(x, y))]++;
            }
        }
        long total = (long) image.getWidth() * image.getHeight();
        double sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (double) i * histogram[i];
        }
        double sumBelow = 0, best = -1;
        long below = 0;
        int split = 128;
        for (int t = 0; t < 256; t++) {
            below += histogram[t];
            if (below == 0 || below == total) {
                continue;
            }
            sumBelow += (double) t * histogram[t];
            double meanBelow = sumBelow / below;
            double meanAbove = (sum - sumBelow) / (total - below);
            double between = (double) below * (total - below) * (meanBelow - meanAbove) * (meanBelow - meanAbove);
            if (between > best) {
                best = between;
                split = t;
            }
        }
        return split;
    }

    /** Paper removal: coloured (pen) strokes and paper become white, dark print stays as grey. */
    static byte[] removePaper(byte[] data) throws IOException {
        BufferedImage in = read(data);
        int t = threshold(in);
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                int l = luminance(rgb);
                int v = saturation(rgb) > 60 || l > t ? 255 : l * 200 / Math.max(t, 1);
                out.setRGB(x, y, v << 16 | v << 8 | v);
            }
        }
        return write(out, "jpg");
    }

    /** Watermark removal: pale marks (lighter than the ink/paper split) become white, dark print keeps its colour. */
    static byte[] removeWatermark(byte[] data) throws IOException {
        BufferedImage in = read(data);
        int t = threshold(in);
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int rgb = in.getRGB(x, y);
                out.setRGB(x, y, luminance(rgb) > t ? 0xFFFFFF : rgb & 0xFFFFFF);
            }
        }
        return write(out, "jpg");
    }

    /**
     * Body segmentation: the background colour is the median of the border; pixels near it that
     * connect to the border become transparent. Returns a PNG, or null when nothing is left.
     */
    static byte[] foreground(byte[] data) throws IOException {
        BufferedImage in = read(data);
        int w = in.getWidth(), h = in.getHeight();
        int[] border = new int[2 * (w + h)];
        int n = 0;
        for (int x = 0; x < w; x++) {
            border[n++] = in.getRGB(x, 0);
            border[n++] = in.getRGB(x, h - 1);
        }
        for (int y = 0; y < h; y++) {
            border[n++] = in.getRGB(0, y);
            border[n++] = in.getRGB(w - 1, y);
        }
        int background = median(border, 16) << 16 | median(border, 8) << 8 | median(border, 0);
        boolean[] clear = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            queue.add(x);
            queue.add((h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            queue.add(y * w);
            queue.add(y * w + w - 1);
        }
        while (!queue.isEmpty()) {
            int p = queue.poll();
            if (clear[p] || distance(in.getRGB(p % w, p / w), background) > 60) {
                continue;
            }
            clear[p] = true;
            int x = p % w, y = p / w;
            if (x > 0) queue.add(p - 1);
            if (x < w - 1) queue.add(p + 1);
            if (y > 0) queue.add(p - w);
            if (y < h - 1) queue.add(p + w);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        boolean any = false;
        for (int p = 0; p < w * h; p++) {
            if (!clear[p]) {
                out.setRGB(p % w, p / w, 0xFF000000 | in.getRGB(p % w, p / w));
                any = true;
            }
        }
        return any ? write(out, "png") : null;
    }

    static int median(int[] pixels, int shift) {
        int[] channel = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            channel[i] = (pixels[i] >> shift) & 255;
        }
        Arrays.sort(channel);
        return channel[channel.length / 2];
    }

    static int distance(int a, int b) {
        return Math.abs(((a >> 16) & 255) - ((b >> 16) & 255)) + Math.abs(((a >> 8) & 255) - ((b >> 8) & 255))
                + Math.abs((a & 255) - (b & 255));
    }
}
