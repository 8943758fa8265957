package app.scanner.util;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Called once the media scanner has indexed a saved image; only logs where it landed.
 */
public class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("ImageUtils", "scanned " + path + " -> " + uri);
    }
}
