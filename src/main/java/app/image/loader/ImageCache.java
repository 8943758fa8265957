/*
 * Bitmap cache keyed by string id, reporting its current and maximum size.
 */
package app.image.loader;

import android.graphics.Bitmap;

public interface ImageCache {

	Bitmap get(String id);

	void put(String id, Bitmap bitmap);

	int size();

	int getMaxSize();

}
