package core.common.util.config;

/**
 * Mutable shared bounds; defaultItems 3 lies between minItems 2 and maxItems 10.
 */
public class AppLimits {
    public static int maxItems = 10;
    public static int minItems = 2;
    public static int defaultItems = 3;
    // Interstitial on the image list: at most adCountChaImageOne a day, one every
    // adSpaceChaImageOne openings; remote config (AD_COUNT/AD_SPACE_CHA_IMAGE_ONE) overrides both.
    // Opening a document from a list shows a loaded interstitial every adSpaceChaImageOne openings.
    public static int adCountChaImageOne = 3;
    public static int adSpaceChaImageOne = 1;
    // Interstitial on the recognition result: at most adCountChaTextResult times in all; remote
    // config (AD_COUNT_CHA_TEXT_RESULT) overrides it.
    public static int adCountChaTextResult = 3;
}
