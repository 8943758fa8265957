package lib.album.core.setting;

import lib.image.picker.loader.ImageLoader;

/**
 * Settings of the album picker, set before it opens and kept for later pickers.
 */
public class ListPopupDialog {
    public static ImageLoader imageLoader;
    public static boolean isScreen;
    public static boolean enabled = true;
    public static boolean skipAd = true;
    public static boolean albumOptionEnabled = true;
    public static boolean albumExtraEnabled = true;
}
