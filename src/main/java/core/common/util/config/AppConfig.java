package core.common.util.config;

import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.model.PubApi;
import com.obmeren.publicklib.model.VipTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide mutable settings in unsynchronized static fields; each keeps its default until
 * assigned.
 */
public class AppConfig {

    public static String appName = "";
    public static boolean isDebug;
    public static String expectedPackageName;
    public static boolean showLog;
    public static boolean isTestMode;
    public static String channelName;
    public static String CHANNEL;
    public static String versionName;
    public static String buildByDateTime = "";
    public static String appCnName = "";
    public static String afChannel;
    public static ArrayList<VipTypeModel> vipTypeModel;
    public static String appServer;
    public static String europeVip;
    public static int scanMode = 2;
    public static int scanInterval = 1;
    public static int viewMode = 3;
    public static int timingInterval = 1;
    public static int retryCount = 3;
    public static int pageIndex = 1;
    public static int columnCount = 3;
    public static int quality = 2;
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    public static int maxFileSize = 1024 * 1024 * 10;
    public static int maxCount = 10;
    public static boolean autoSave;
    public static int freeCount = 2;
    public static boolean showAds;
    public static boolean isColdStart;
    /**
     * Held as a string, not a boolean.
     */
    public static String remoteSwitch = "false";
    public static boolean defaultOn = true;
    public static String noticeText;
    public static Boolean isFirstStart = Boolean.TRUE;
    public static String vipPromoTitle = "立享优惠";
    public static int clickCount = 0;
    public static boolean isOption = true;
    public static int openAppCount = 0;
    public static String refundDays = "7天";
    public static String vipPromoExtra = "668";
    public static String refundNotice = "7天全额退款！";
    public static String refundPrefix = "使用不满意，支持";
    public static String vipPromoSubTitle = "与21000万高效人士同行";
    public static boolean isTurned = false;
    public static int currentItem = 0;
    public static String vipTimeStamp = "";
    public static String lastEnterApp = "";
    public static String vipCount = "";

    /**
     * Remote settings document (RemoteConfigParser, "vipTypes2" plans), the tool list and the
     * ID-photo types. Built from PubApi.HOST when the class initialises.
     */
    public static String footerText = PubApi.HOST + "/scan/api/settings";
    public static String pendingLabel = PubApi.HOST + "/scan/api/tools";
    public static String pendingName = PubApi.HOST + "/scan/api/zjz/types";
    /**
     * WeChat app id and Umeng app key.
     */
    public static String tagPrefix = "YOUR_WX_APP_ID";
    public static String umengAppKey = "YOUR_UMENG_APP_KEY";
    /**
     * Text copied for the official account.
     */
    public static String cacheKey;
    /**
     * Set once the one-click login pre-check succeeded.
     */
    public static boolean featureEnabled;
    /**
     * ID-photo price and its pay code (settings "zjz").
     */
    public static String subtitleText;
    public static String titleText;

    // Filled from the settings' "ocr" object by RemoteConfigParser; until then a limit of 0
    // allows no free use.
    /**
     * For non-VIP users: image to Excel uses a day, PDF to Word uses, folders allowed, images in a
     * batch, PDF size and page limits.
     */
    public static int minLevel;
    public static int defaultLevel;
    public static int thirdLevel;
    public static int maxLevel;
    public static int pdfConvertMax;
    public static int maxPageCount;
    /**
     * Login is required before the VIP screen (force_login gate).
     */
    public static boolean trialMode;
    public static boolean isReviewJuli;
    /**
     * 2 opens the second VIP screen.
     */
    public static int sortMode;
    public static boolean isQuanPinImage2Txt;
    public static boolean showResumeChaNew;
    public static String wxAppOid;
    /**
     * VIP screen: pulsing pay button, the plan offered again, when and how often the repay
     * dialogs show, and the second dialog's extra text.
     */
    public static boolean isVipBtnScale;
    public static int repayIndex;
    public static boolean showRepay;
    public static int vipActivityBackShowRepayType;
    public static int repay2showCount;
    public static String repayBackContent;

    /**
     * Constant-first equals, so a null CHANNEL gives false.
     */
    public static boolean isGooglePlayChannel() {
        return "gp".equals(AppConfig.CHANNEL);
    }

    public static boolean isCurrentPackage() {
        // Throws NullPointerException if expectedPackageName was never set.
        return expectedPackageName.equals(PubBaseApplication.instance.getPackageName());
    }

    /**
     * Replaces the static vipTypeModel list and returns it. A null array leaves the previous list,
     * possibly null. Missing fields become empty strings.
     */
    public static ArrayList<VipTypeModel> parseVipTypes(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            vipTypeModel = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                VipTypeModel vipTypeModel1 = new VipTypeModel();
                vipTypeModel1.name = object.optString("name");
                vipTypeModel1.price = object.optString("price");
                vipTypeModel1.memo = object.optString("memo");
                vipTypeModel1.paycode = object.optString("paycode");
                vipTypeModel.add(vipTypeModel1);
            }
        }

        return vipTypeModel;
    }

}
