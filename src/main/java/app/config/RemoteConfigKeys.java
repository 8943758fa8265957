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

}
