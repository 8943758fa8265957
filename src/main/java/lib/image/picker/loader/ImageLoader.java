package lib.image.picker.loader;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the picker's images into their views.
 */
public interface ImageLoader {
    void loadBitmap(Context context, Uri resource, ImageView imageView);

    void loadWithCrossFade(Context context, Uri resource, ImageView imageView);
}
