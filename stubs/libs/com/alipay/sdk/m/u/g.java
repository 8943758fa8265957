// Stand-in for the Alipay SDK's network type (the class name is the one the app's code uses).
package com.alipay.sdk.m.u;

public enum g {
    WIFI,
    NETWORK_2G,
    NETWORK_3G,
    NETWORK_4G,
    NETWORK_5G,
    NONE;

    /** Maps a mobile network subtype (TelephonyManager.NETWORK_TYPE_*) to a network type. */
    public static g a(int subtype) {
        switch (subtype) {
            case 1: case 2: case 4: case 7: case 11: case 16:
                return NETWORK_2G;
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15: case 17:
                return NETWORK_3G;
            case 13: case 18:
                return NETWORK_4G;
            case 20:
                return NETWORK_5G;
            default:
                return NONE;
        }
    }
}
