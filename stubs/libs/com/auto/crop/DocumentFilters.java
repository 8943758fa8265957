// Stand-in for SmartCropper's native document filters, in plain Java over Bitmap pixels. Most of
// them first even out the lighting: each value is divided by the paper's local brightness (the
// local maximum of the grayscale, smoothed), which turns the paper white and keeps the ink.
package com.auto.crop;

import android.graphics.Bitmap;

final class DocumentFilters {

    /** Side, in blocks, of the grid the paper brightness is estimated on. */
    private static final int GRID = 48;

    private DocumentFilters() {
    }

    static int luminance(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        return (299 * r + 587 * g + 114 * b) / 1000;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    private static int rgb(int alpha, int r, int g, int b) {
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }

    private static int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static void write(Bitmap out, int[] pixels, int width, int height) {
        out.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** The paper brightness at every pixel: block maxima of the grayscale, smoothed, then interpolated. */
    private static final class Paper {
        final int width;
        final int height;
        final int cols;
        final int rows;
        final float[] grid;

        Paper(int[] pixels, int width, int height) {
            this.width = width;
            this.height = height;
            this.cols = Math.max(1, Math.min(GRID, width));
            this.rows = Math.max(1, Math.min(GRID, height));
            float[] max = new float[cols * rows];
            for (int y = 0; y < height; y++) {
                int row = y * rows / height;
                for (int x = 0; x < width; x++) {
                    int cell = row * cols + x * cols / width;
                    int v = luminance(pixels[y * width + x]);
                    if (v > max[cell]) {
                        max[cell] = v;
                    }
                }
            }
            float[] smooth = new float[max.length];
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    float sum = 0;
                    int n = 0;
                    for (int dr = -1; dr <= 1; dr++) {
                        for (int dc = -1; dc <= 1; dc++) {
                            int rr = r + dr;
                            int cc = c + dc;
                            if (rr >= 0 && rr < rows && cc >= 0 && cc < cols) {
                                sum += max[rr * cols + cc];
                                n++;
                            }
                        }
                    }
                    smooth[r * cols + c] = Math.max(1f, sum / n);
                }
            }
            this.grid = smooth;
        }

        float at(int x, int y) {
            float fx = Math.max(0f, Math.min(cols - 1f, (x + 0.5f) * cols / width - 0.5f));
            float fy = Math.max(0f, Math.min(rows - 1f, (y + 0.5f) * rows / height - 0.5f));
            int x0 = (int) fx;
            int y0 = (int) fy;
            int x1 = Math.min(cols - 1, x0 + 1);
            int y1 = Math.min(rows - 1, y0 + 1);
            float ax = fx - x0;
            float ay = fy - y0;
            float top = grid[y0 * cols + x0] * (1 - ax) + grid[y0 * cols + x1] * ax;
            float bottom = grid[y1 * cols + x0] * (1 - ax) + grid[y1 * cols + x1] * ax;
            return top * (1 - ay) + bottom * ay;
        }
    }

    /** A filter of one pixel that also sees the paper brightness there. */
    private interface PaperPixel {
        int apply(int argb, float paper);
    }

    /** Runs the filter over every pixel of src, with the paper brightness at it, into out. */
    private static void overPaper(Bitmap src, Bitmap out, PaperPixel filter) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        Paper paper = new Paper(p, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                p[i] = filter.apply(p[i], paper.at(x, y));
            }
        }
        write(out, p, w, h);
    }

    /** Darkens the mid-tones, so that text gets blacker while white stays white. */
    private static float deepen(float v) {
        float n = v / 255f;
        return 255f * n * n;
    }

    /** 灰度: grayscale. */
    static void huidu(Bitmap src, Bitmap out) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int v = luminance(p[i]);
            p[i] = rgb(p[i] >>> 24, v, v, v);
        }
        write(out, p, w, h);
    }

    /** 黑白: black and white, each pixel against the paper brightness around it. */
    static void heibai(Bitmap src, Bitmap out) {
        overPaper(src, out, (c, paper) -> luminance(c) * 255 / Math.round(paper) < 190 ? 0xFF000000 : 0xFFFFFFFF);
    }

    /** 提边增亮: brighten, the paper evened out to white, the colours kept. */
    static void zengliang(Bitmap src, Bitmap out) {
        overPaper(src, out, (c, paper) -> {
            float k = 255f / paper;
            return rgb(0xFF, clamp(((c >> 16) & 0xFF) * k), clamp(((c >> 8) & 0xFF) * k), clamp((c & 0xFF) * k));
        });
    }

    /** 增强: contrast stretch, the darkest and lightest 1% of the grayscale to black and white. */
    static void zengqiang(Bitmap src, Bitmap out) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        int[] histogram = new int[256];
        for (int c : p) {
            histogram[luminance(c)]++;
        }
        int low = percentile(histogram, p.length, 0.01);
        int high = percentile(histogram, p.length, 0.99);
        if (high <= low) {
            low = 0;
            high = 255;
        }
        float k = 255f / (high - low);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            p[i] = rgb(0xFF, clamp((((c >> 16) & 0xFF) - low) * k), clamp((((c >> 8) & 0xFF) - low) * k),
                    clamp(((c & 0xFF) - low) * k));
        }
        write(out, p, w, h);
    }

    private static int percentile(int[] histogram, int total, double share) {
        long target = Math.round(total * share);
        long seen = 0;
        for (int v = 0; v < 256; v++) {
            seen += histogram[v];
            if (seen > target) {
                return v;
            }
        }
        return 255;
    }

    /** 增强 (new): grayscale, paper evened out to white, text deepened. */
    static void zengqiangV2(Bitmap src, Bitmap out) {
        overPaper(src, out, (c, paper) -> {
            int v = clamp(deepen(Math.min(255f, luminance(c) * 255f / paper)));
            return rgb(0xFF, v, v, v);
        });
    }

    /** 增强 (new, colour): paper evened out to white and colours deepened, per channel. */
    static void zengqiangV2Color(Bitmap src, Bitmap out) {
        overPaper(src, out, (c, paper) -> {
            float k = 255f / paper;
            return rgb(0xFF,
                    clamp(deepen(Math.min(255f, ((c >> 16) & 0xFF) * k))),
                    clamp(deepen(Math.min(255f, ((c >> 8) & 0xFF) * k))),
                    clamp(deepen(Math.min(255f, (c & 0xFF) * k))));
        });
    }

    /** 省墨: ink saving, grayscale with the paper white and the ink lightened by half. */
    static void shengmo(Bitmap src, Bitmap out) {
        overPaper(src, out, (c, paper) -> {
            float v = Math.min(255f, luminance(c) * 255f / paper);
            int light = clamp(255f - (255f - v) * 0.5f);
            return rgb(0xFF, light, light, light);
        });
    }

    /**
     * 调色板: contrast (a factor, 1 unchanged), brightness (added to each channel, 0 unchanged) and
     * saturation (-1 gray to 1 doubled, 0 unchanged).
     */
    static void tiaoseban(Bitmap src, Bitmap out, float contrast, float brightness, float saturation) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = pixels(src);
        float s = 1f + saturation;
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            float r = (c >> 16) & 0xFF;
            float g = (c >> 8) & 0xFF;
            float b = c & 0xFF;
            float gray = 0.299f * r + 0.587f * g + 0.114f * b;
            r = gray + (r - gray) * s;
            g = gray + (g - gray) * s;
            b = gray + (b - gray) * s;
            p[i] = rgb(c >>> 24,
                    clamp((r - 128f) * contrast + 128f + brightness),
                    clamp((g - 128f) * contrast + 128f + brightness),
                    clamp((b - 128f) * contrast + 128f + brightness));
        }
        write(out, p, w, h);
    }
}
