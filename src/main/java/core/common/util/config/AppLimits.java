package core.common.util.config;

/**
 * Mutable shared bounds; defaultItems 3 lies between minItems 2 and maxItems 10.
 */
public class AppLimits {
    public static int maxItems = 10;
    public static int minItems = 2;
    public static int defaultItems = 3;
}
