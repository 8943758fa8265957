// Stand-in for Tiny's file compression engine (the class and member names are the ones the app's
// code uses): OooO0O0(options) sets the options and OooO00o() compresses the source to a JPEG file
// on the calling thread, turned upright by its EXIF orientation and scaled to the asked size.
package OooO0o0.OooOoO.OooO00o.OooO0O0;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.core.CompressEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OooO0o_2 extends CompressEngine {

    private Tiny.OooO0O0_2 options = new Tiny.OooO0O0_2();

    public OooO0o_2 OooO0O0(Tiny.OooO0O0_2 options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    /** Compresses; returns the path written, or null when the source could not be read or written. */
    public String OooO00o() {
        String sourcePath = OooO0O0 == SourceType.FILE ? (String) OooO00o_5 : null;
        String out = options.OooO0o;
        if (TextUtils.isEmpty(out)) {
            out = options.OooO0oO ? sourcePath : null;
        }
        if (out == null) {
            return null;
        }
        Bitmap source;
        if (OooO0O0 == SourceType.BITMAP) {
            source = (Bitmap) OooO00o_5;
        } else if (sourcePath != null) {
            source = decodeUpright(sourcePath, targetLongSide());
        } else {
            source = null;
        }
        if (source == null) {
            return null;
        }
        Bitmap scaled = scale(source);
        try {
            File dir = new File(out).getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            try (OutputStream os = new FileOutputStream(out)) {
                int quality = Math.max(0, Math.min(100, options.OooO0o0));
                if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                    return null;
                }
            }
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            if (scaled != source) {
                scaled.recycle();
            }
            if (OooO0O0 == SourceType.FILE) {
                source.recycle();
            }
        }
    }

    private int targetLongSide() {
        if (options.OooO0OO > 0 && options.OooO0Oo > 0) {
            return Math.max(options.OooO0OO, options.OooO0Oo);
        }
        return options.OooO0O0;
    }

    private Bitmap scale(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = width;
        int newHeight = height;
        if (options.OooO0OO > 0 && options.OooO0Oo > 0) {
            newWidth = options.OooO0OO;
            newHeight = options.OooO0Oo;
        } else if (options.OooO0O0 > 0 && Math.max(width, height) > options.OooO0O0) {
            float factor = options.OooO0O0 / (float) Math.max(width, height);
            newWidth = Math.max(1, Math.round(width * factor));
            newHeight = Math.max(1, Math.round(height * factor));
        }
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** Decodes a file no smaller than needed for the longest side asked, turned by its EXIF orientation. */
    private static Bitmap decodeUpright(String path, int longSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        int max = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longSide > 0 && max / (sample * 2) >= longSide) {
            sample *= 2;
        }
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // No EXIF data: keep the bitmap as it is.
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
