// Stand-in for the Tiny image compressor (names are the ones the app's code uses): source(...)
// names what to compress; OooO0O0_2 are the file-compression options.
package com.zxy.tiny;

import android.graphics.Bitmap;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(String path) {
        return new CompressEngine(CompressEngine.SourceType.FILE, path);
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(CompressEngine.SourceType.BITMAP, bitmap);
    }

    /** File compression options: quality, exact size or longest side, and where to write. */
    public static class OooO0O0_2 {
        /** The longest side allowed when no exact size is given (0: keep the size). */
        public int OooO0O0;
        /** The exact output width (with OooO0Oo; 0: not given). */
        public int OooO0OO;
        /** The exact output height (with OooO0OO; 0: not given). */
        public int OooO0Oo;
        /** The JPEG quality, 0 to 100. */
        public int OooO0o0 = 76;
        /** The output file; when empty, a file source is overwritten if OooO0oO is set. */
        public String OooO0o;
        public boolean OooO0oO;
    }
}
