// Stand-in for SmartCropper's ImageDetector (on a device it runs an edge-detection model): here it
// finds the edges in plain Java and returns them as a small edge map, white edges on black, which
// SmartCropper.scan scales back to the source size and searches for the page's corners.
package com.auto.crop;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageDetector {

    public ImageDetector(Context context) {
    }

    public Bitmap detectImage(Bitmap bitmap) {
        return PageDetector.edgeMap(bitmap);
    }

    public void close() {
    }
}
