// Stand-in for Tiny's compression engine base (field names are the ones the app's code uses):
// OooO0O0 is the kind of source and OooO00o_5 the source itself (a file path or a Bitmap).
package com.zxy.tiny.core;

public class CompressEngine {

    public enum SourceType {
        FILE,
        BITMAP
    }

    public SourceType OooO0O0;
    public Object OooO00o_5;

    public CompressEngine() {
    }

    public CompressEngine(SourceType type, Object source) {
        this.OooO0O0 = type;
        this.OooO00o_5 = source;
    }
}
