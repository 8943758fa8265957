/*
 * Holds the backend endpoint URLs as static strings, each built by appending a path to HOST, plus
 * a few shared flags. HOST comes from the pub.api.host system property when it is set, otherwise
 * from a built-in default.
 */
package com.obmeren.publicklib.model;

public class PubApi {
    public static int DEFAULT_PAY_TYPE = 1;
    /**
     * Every URL below is concatenated once during class initialization, so reassigning HOST
     * afterwards leaves them pointing at the old host.
     */
    public static String HOST = System.getProperty("pub.api.host", "https://app1.api.backend.example");
    public static String XIEYI = HOST + "/scan/page/agreement";
    public static String YINSI = HOST + "/scan/page/privacy";
    public static String API_LOGIN_UUID = HOST + "/scan/home/api/uuid/aqnsmw/login";
    public static String API_LOGIN_WX = HOST + "/scan/home/api/wx/aqnsmw/login";
    public static String API_LOGIN_PHONE = HOST + "/scan/home/api/phone/aqnsmw/login";

    public static String API_LOGIN_ONECLICK = HOST + "/scan/home/api/phone/oneclick/aqnsmw/login";

    public static String API_BIND_PHONE = HOST + "/scan/api/member/bind/phone";
    public static String API_BIND_WX = HOST + "/scan/api/member/bind/wx";
    public static String API_BIND_OAID = HOST + "/scan/api/report/oaid";

    /**
     * Format templates: the %s slot takes the segment that the matching constants above hard-code
     * as aqnsmw, e.g. String.format(API_LOGIN_UUID_BASE, "aqnsmw") equals API_LOGIN_UUID.
     */
    public static String API_LOGIN_UUID_BASE = HOST + "/scan/home/api/uuid/%s/login";
    public static String API_LOGIN_WX_BASE = HOST + "/scan/home/api/wx/%s/login";
    public static String API_LOGIN_PHONE_BASE = HOST + "/scan/home/api/phone/%s/login";

    public static String API_LOGIN_ONECLICK_BASE = HOST + "/scan/home/api/phone/oneclick/%s/login";
    public static String API_LOG_REPORT = HOST + "/scan/api/report";

    public static String API_MAIL_SEND_CODE = HOST + "/scan/home/api/email/aqnsmw/sendEmail";
    public static String API_SOURCE_APP = "";
    /** The member plans ("vipTypes2") come with the app's settings document. */
    public static String API_PAY_INFO = HOST + "/scan/api/settings";

    public static String  XIEYI_VIP_AUTO = HOST + "/scan/page/vip-auto-renewal";
    public static String XIEYI_FINISH_VIP_AUTO = HOST + "/scan/page/vip-service";

    /**
     * Mutable global switch that DialogCheck reads in reward mode to decide whether its cancel
     * button is shown.
     */
    public static boolean rewardAdOpen = true;

    /**
     * From here on the URLs are final, while those above can be reassigned at runtime.
     */
    public static final String API_PAY_WX = HOST + "/scan/api/order/createOrderV2";
    /**
     * Ends in the query key, so the order number is appended directly to form the request URL.
     */
    public static final String API_GET_ORDER_INFO = HOST + "/scan/api/order/getOrderStatus?orderNum=";
    public static final String API_PAY_ALI = HOST + "/scan/api/order/createAliOrder";
    public static final String API_PAY_ALI_ROUND = HOST + "/scan/api/order/createAliRoundOrder";
    public static final String API_PAY_ALI_ROUND_SIGN = HOST + "/scan/api/order/aliRoundSign";
    public static final String API_USER_INFO = HOST + "/scan/api/member/info";
    public static final String API_COS_TOKEN = HOST + "/scan/api/cos/getCosTempSecret";

}
