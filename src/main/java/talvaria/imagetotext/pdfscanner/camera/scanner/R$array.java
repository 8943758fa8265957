/*
 * Holds identifiers for the app's array resources in the same packed layout, with type byte 0x03
 * in place of 0x01. Because the type byte differs, these values never equal the animation IDs,
 * even where the entry indices match. page_array takes index 0, and the 26 smssdk_country_group
 * entries follow in letter order, a through z, at indices 1 to 26.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

public final class R$array {
    /**
     * The constructor is private, so there are no instances and the constants are read statically.
     */
    private R$array() {}

    public static final int page_array = 0x7f030000;
    /**
     * Each letter's low bits hold its alphabet position: group a is 0x0001, and group j is 0x000a,
     * which is 10.
     */
    public static final int smssdk_country_group_a = 0x7f030001;
    public static final int smssdk_country_group_b = 0x7f030002;
    public static final int smssdk_country_group_c = 0x7f030003;
    public static final int smssdk_country_group_d = 0x7f030004;
    public static final int smssdk_country_group_e = 0x7f030005;
    public static final int smssdk_country_group_f = 0x7f030006;
    public static final int smssdk_country_group_g = 0x7f030007;
    public static final int smssdk_country_group_h = 0x7f030008;
    public static final int smssdk_country_group_i = 0x7f030009;
    public static final int smssdk_country_group_j = 0x7f03000a;
    public static final int smssdk_country_group_k = 0x7f03000b;
    public static final int smssdk_country_group_l = 0x7f03000c;
    public static final int smssdk_country_group_m = 0x7f03000d;
    public static final int smssdk_country_group_n = 0x7f03000e;
    public static final int smssdk_country_group_o = 0x7f03000f;
    public static final int smssdk_country_group_p = 0x7f030010;
    public static final int smssdk_country_group_q = 0x7f030011;
    public static final int smssdk_country_group_r = 0x7f030012;
    public static final int smssdk_country_group_s = 0x7f030013;
    public static final int smssdk_country_group_t = 0x7f030014;
    public static final int smssdk_country_group_u = 0x7f030015;
    public static final int smssdk_country_group_v = 0x7f030016;
    public static final int smssdk_country_group_w = 0x7f030017;
    public static final int smssdk_country_group_x = 0x7f030018;
    public static final int smssdk_country_group_y = 0x7f030019;
    /**
     * Group z ends at 0x001a, which is 26, so there are 27 array IDs counting page_array.
     */
    public static final int smssdk_country_group_z = 0x7f03001a;
}
