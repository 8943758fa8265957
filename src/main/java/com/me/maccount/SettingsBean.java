/*
 * Serializable model of a settings payload, with nested beans for OCR limits and flags, photo
 * pricing, two ad-slot configurations, VIP plans, VIP feature descriptions and reviews.
 */
package com.me.maccount;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills fields by name, and fields without SerializedName use the Java field name as the JSON
 * key, so renaming a field changes the key it reads. Missing keys leave defaults: null for
 * objects, strings and lists, 0 for ints, false for booleans.
 */
public class SettingsBean implements Serializable {
    public OcrBean ocr;
    public ZjzBean zjz;
    public TtAdBean tt_ad;
    public TtAdHwBean tt_ad_hw;
    public List<VipTypesBean> vipTypes;
    public List<VipDescBean> vip_desc;
    public List<ReviewDescBean> review_desc;

    /**
     * Several flags here are strings, such as is_review_version and force_login_version. A missing
     * key gives null for those, not false.
     */
    public static class OcrBean implements Serializable {
        public int pdf_convert_max;
        public int pdf_convert_page_max;
        public String is_review_version;
        public String is_review_channle;
        public int vip_text;
        public int vip_excel;
        public int vip_pdf_word;
        public int vip_batch_count;
        public int vipactivity_back_show_repay_type;
        public boolean rewardAdOpen;
        public int repay2_show_count;
        public String vip_btn_msg;
        public boolean syn_show;
        public boolean syn_auto_open;
        public int default_pay_type;
        public String force_login_version;
        public String force_login_channle;
        public String force_login_channle_v2;
        public boolean isQuanPinImage2Txt;
        public boolean showResumeChaNew;
        public boolean show_repay_1;
        public boolean isVipBtnScale;
        public String repay_btn_txt;
        public String repay_back_msg;
        public String repay_back_content;
        public String repay_origin_price;
        public String repay_back_time;
    }

    public static class ZjzBean implements Serializable {
        public String price_one;
        public String price_code;
    }

    /**
     * SerializedName maps the upper-case JSON keys onto lower-case fields. tt_kai_id2 and
     * TT_CHA_IMAGE2TXT have no annotation, so their JSON keys must match the field names exactly.
     */
    public static class TtAdBean implements Serializable {
        public String tt_kai_id2;
        @SerializedName("TOUTIAO_KAI_ID")
        public String toutiao_kai_id;
        @SerializedName("TOUTIAO_KAI_RESUME_ID")
        public String toutiao_kai_resume_id;
        @SerializedName("TT_CHA_IMAGE_ONE")
        public String tt_cha_image_one;
        public String TT_CHA_IMAGE2TXT;
        @SerializedName("AD_COUNT_CHA_IMAGE_ONE")
        public int ad_count_cha_image_one;
        @SerializedName("AD_COUNT_CHA_TEXT_RESULT")
        public int ad_count_cha_text_result;
    }

    /**
     * Has the same fields and key mapping as TtAdBean, but as a separate type bound to the
     * tt_ad_hw key.
     */
    public static class TtAdHwBean implements Serializable {
        public String tt_kai_id2;
        @SerializedName("TOUTIAO_KAI_ID")
        public String toutiao_kai_id;
        @SerializedName("TOUTIAO_KAI_RESUME_ID")
        public String toutiao_kai_resume_id;
        @SerializedName("TT_CHA_IMAGE_ONE")
        public String tt_cha_image_one;
        public String TT_CHA_IMAGE2TXT;
        @SerializedName("AD_COUNT_CHA_IMAGE_ONE")
        public int ad_count_cha_image_one;
        @SerializedName("AD_COUNT_CHA_TEXT_RESULT")
        public int ad_count_cha_text_result;
    }

    /**
     * The two constants are static, so neither Gson nor Java serialization writes them. round_type
     * is read as a plain int and may hold other values. Prices are strings and keep whatever text
     * the server sends.
     */
    public static class VipTypesBean implements Serializable {
        public static final int ROUND_TYPE_SIGN_FIRST = 2;
        public static final int ROUND_TYPE_PAY_AND_SIGN = 1;
        public String price;
        public String name;
        public String msg;
        public String paycode;
        public String price_original;
        public String memo;
        public int isround;
        public int round_type;
    }

    /**
     * vip_desc and not_vip_Desc are matched to JSON keys with exactly this casing.
     */
    public static class VipDescBean implements Serializable {
        public String vip_desc;
        public String not_vip_Desc;
        public String name;
    }

    /**
     * time is kept as the raw string from the payload and is not parsed.
     */
    public static class ReviewDescBean implements Serializable {
        public String msg;
        public String name;
        public String headUrl;
        public String type;
        public String time;
        public String tag1;
        public String tag2;
    }
}
