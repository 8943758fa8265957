/*
 * Provides one shared Glide-backed image loader. getInstance creates the instance lazily under a
 * class lock, and each load method starts a Glide request tied to the given Context and puts the
 * result into the ImageView.
 */
package app.scanner.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import lib.image.picker.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {
    public static GlideImageLoader INSTANCE;

    public static GlideImageLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (GlideImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GlideImageLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Requests a Bitmap rather than a Drawable, so an animated source shows a still frame.
     */
    public void loadBitmap(Context context, Uri resource, ImageView imageView) {
        Glide.with(context)
                .asBitmap()
                .load(resource)
                .into(imageView);
    }

    /**
     * Loads as a Drawable and fades it in over whatever the view showed before.
     */
    public void loadWithCrossFade(Context context, Uri resource, ImageView imageView) {
        Glide.with(context)
                .load(resource)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

    }
}
