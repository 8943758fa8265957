package app.config;

import core.common.util.config.AppLimits;

/**
 * Nine static configuration strings. Each starts as null until something assigns it.
 */
public class RemoteConfigKeys extends AppLimits {

    public static String configKey1;
    public static String configKey2;
    public static String configKey3;
    public static String configKey4;
    public static String configKey5;
    public static String configKey6;
    public static String configKey7;
    public static String configKey8;
    public static String configKey9;

    /**
     * Ad code ids, each null until set: the ad app id, the splash and resume splash, the
     * full-screen video, the reward video, the exit-dialog native ad, and the interstitials of
     * the screens that show one (first-run variants separate).
     */
    public static String adAppId;
    public static String splashCodeId;
    public static String resumeSplashCodeId;
    public static String fullScreenCodeId;
    public static String rewardVideoCodeId;
    public static String backNativeCodeId;
    public static String nativeAdKey;
    public static String chaImageOneKey;
    public static String batchItems;
    public static String chaAdKey;
    public static String chaAdKeyFirstRun;
    public static String firstRunChaAdKey;
    public static String defaultAdKey;
    public static String firstRunAdKey;
    public static String interstitialKey;
    public static String firstRunInterstitialKey;

}
