package app.sdk.core.base.identity;

/**
 * The device's security id supplier; it is looked up once, and loaded records that the lookup ran.
 */
public class ListPopupDialog {
    public static IdSupplier supplier;
    public static boolean loaded;
}
