/*
 * Holds integer identifiers for the app's animation resources as public static final int
 * constants, so code can pass a name such as scale_btn to Android calls that load an animation
 * instead of a raw number. Each value follows Android's packed resource-ID layout: the top byte
 * 0x7f marks the app package, the next byte 0x01 marks this resource type, and the low 16 bits
 * hold the entry index. Entries run in name order with indices rising by one from 0x0000 to
 * 0x0035, which gives 54 identifiers. The class has no state and no methods.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner;

public final class R$anim {
    /**
     * The private constructor blocks instantiation, so callers only read the static constants.
     */
    private R$anim() {}

    /**
     * These are compile-time constants, so their values are copied into calling classes when those
     * classes are compiled. Changing a value here without recompiling the callers leaves them
     * using the old number. Each value must also match the resource table the app ships with, or a
     * lookup fails or loads the wrong animation.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int anim_small = 0x7f01000c;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01000d;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01000e;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01000f;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010012;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010013;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010014;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010015;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010016;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010017;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010018;
    public static final int ct_account_rotate_anim_iv = 0x7f010019;
    public static final int cycle_anim = 0x7f01001a;
    public static final int design_bottom_sheet_slide_in = 0x7f01001b;
    public static final int design_bottom_sheet_slide_out = 0x7f01001c;
    public static final int design_snackbar_in = 0x7f01001d;
    public static final int design_snackbar_out = 0x7f01001e;
    public static final int fragment_fast_out_extra_slow_in = 0x7f01001f;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010020;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010021;
    public static final int mtrl_card_lowers_interpolator = 0x7f010022;
    /**
     * As an example of the index, 0x7f010023 has the low half 0x0023, which is 35. That makes
     * scale_btn the 36th entry, counting abc_fade_in as entry 0.
     */
    public static final int scale_btn = 0x7f010023;
    public static final int sec_verify_fade_in = 0x7f010024;
    public static final int sec_verify_fade_out = 0x7f010025;
    public static final int sec_verify_translate_bottom_in = 0x7f010026;
    public static final int sec_verify_translate_bottom_out = 0x7f010027;
    public static final int sec_verify_translate_in = 0x7f010028;
    public static final int sec_verify_translate_left_out = 0x7f010029;
    public static final int sec_verify_translate_out = 0x7f01002a;
    public static final int sec_verify_translate_right_in = 0x7f01002b;
    public static final int sec_verify_zoom_in = 0x7f01002c;
    public static final int sec_verify_zoom_out = 0x7f01002d;
    public static final int shake_review = 0x7f01002e;
    public static final int top_defaults_view_color_picker_popup_hide = 0x7f01002f;
    public static final int top_defaults_view_color_picker_popup_show = 0x7f010030;
    public static final int ucrop_loader_circle_path = 0x7f010031;
    public static final int ucrop_loader_circle_scale = 0x7f010032;
    public static final int umcsdk_anim_loading = 0x7f010033;
    public static final int xupdate_app_window_in = 0x7f010034;
    /**
     * The highest index, 0x0035 or 53, matches 54 entries counted from zero with no gaps.
     */
    public static final int xupdate_app_window_out = 0x7f010035;
}
