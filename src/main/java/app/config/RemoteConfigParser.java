/*
 * Copies fields of remote JSON config objects into static settings on AppConfig and AppLimits.
 * applyVipConfig first reads the installed app's version code, then sets flags, counts and texts
 * from one object. Three of its flags use a gate: the channel list must contain
 * AppConfig.channelName and the version list must contain the version code as text. applyAdConfig
 * updates three ad limits, each only when its key holds a nonzero number. Both methods do nothing
 * when given null.
 */
package app.config;

import core.common.util.config.AppConfig;
import core.common.util.config.AppLimits;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obmeren.publicklib.PubBaseApplication;

import org.json.JSONObject;

public class RemoteConfigParser extends AppConfig {

    /**
     * Public static OCR settings with defaults; neither method here reassigns them.
     */
    public static String apiKey = "YOUR_API_KEY";
    public static String ocrLanguage = "CHN_ENG";
    public static String apiSecret = "YOUR_API_SECRET";

    public static void applyVipConfig(JSONObject obj) {
        if (obj != null) {
            // Relies on the application instance already being set. If the package lookup fails,
            // versionCode stays 0 and the gates below test for the text "0".
            Context context = PubBaseApplication.instance;
            int versionCode = 0;
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            obj.optInt("default_pay_type");

            String vipChannel = obj.optString("notshow_vip_channel");

            String vipVersion = obj.optString("notshow_vip_version");

            // Substring gate. With channelName "abc" and versionCode 12, the lists "xyz,abc" and
            // "11,12" both match, so defaultOn becomes FALSE. A version list "112" would also
            // match 12, because contains does not split tokens. Any empty list gives TRUE.
            if (!TextUtils.isEmpty(vipChannel) && vipChannel.contains(AppConfig.channelName)
                    && !TextUtils.isEmpty(vipVersion) && vipVersion.contains("" + versionCode)) {
                AppConfig.defaultOn = Boolean.FALSE;
            } else {
                AppConfig.defaultOn = Boolean.TRUE;
            }

            // optInt and optBoolean return 0 or false for missing or mistyped keys, so each of
            // these fields is overwritten on every call. By contrast, remoteSwitch and wxAppOid
            // below keep their old values when the key is empty.
            AppConfig.quality = obj.optInt("ocr_api_type");
            AppConfig.scanMode = obj.optInt("vip_shijuan");
            AppConfig.viewMode = obj.optInt("doc_to_word_count");
            AppConfig.retryCount = obj.optInt("vip_text");
            AppConfig.thirdLevel = obj.optInt("vip_folder_count");
            AppConfig.minLevel = obj.optInt("vip_excel");
            AppConfig.defaultLevel = obj.optInt("vip_pdf_word");
            AppConfig.maxLevel = obj.optInt("vip_batch_count");
            obj.optBoolean("rewardAdOpen");
            AppConfig.vipPromoTitle = obj.optString("repay_btn_txt");
            obj.optString("repay_title");
            AppConfig.repayIndex = obj.optInt("repay_index");
            AppConfig.showRepay = obj.optBoolean("show_repay_1");
            AppConfig.vipActivityBackShowRepayType = obj.optInt("vipactivity_back_show_repay_type");
            AppConfig.vipPromoSubTitle = obj.optString("vip_btn_msg");
            AppConfig.repay2showCount = obj.optInt("repay2_show_count");
            AppConfig.refundPrefix = obj.optString("repay_back_msg");
            AppConfig.refundNotice = obj.optString("repay_back_time");
            AppConfig.isVipBtnScale = obj.optBoolean("isVipBtnScale");
            AppConfig.vipPromoExtra = obj.optString("repay_origin_price");
            AppConfig.repayBackContent = obj.optString("repay_back_content");
            AppConfig.showAds = obj.optBoolean("syn_auto_open");
            AppConfig.autoSave = obj.optBoolean("syn_show");


            // Only a nonempty value replaces remoteSwitch; a missing key keeps the current one.
            if (!TextUtils.isEmpty(obj.optString("ocr_check_content"))) {
                AppConfig.remoteSwitch = obj.optString("ocr_check_content");
            }

            AppConfig.showResumeChaNew = obj.optBoolean("showResumeChaNew");


            AppConfig.isQuanPinImage2Txt = obj.optBoolean("isQuanPinImage2Txt");
            AppConfig.pdfConvertMax = obj.optInt("pdf_convert_max");
            AppConfig.maxPageCount = obj.optInt("pdf_convert_page_max");
            AppConfig.sortMode = obj.optInt("vip_page_type");

            String forceLoginChannel = obj.optString("force_login_channle_v2");

            String forceLoginVersion = obj.optString("force_login_version");

            // This is the same channel-and-version substring gate as for defaultOn, here
            // controlling trialMode (login before the VIP screen).
            if (!TextUtils.isEmpty(forceLoginChannel) && forceLoginChannel.contains(AppConfig.channelName)
                    && !TextUtils.isEmpty(forceLoginVersion) && forceLoginVersion.contains("" + versionCode)) {
                AppConfig.trialMode = true;
            } else {
                AppConfig.trialMode = false;
            }

            String isReviewChannel = obj.optString("is_review_channle");

            String isReviewVersion = obj.optString("is_review_version");

            // The same channel-and-version gate again, this time deciding isReviewJuli.
            if (!TextUtils.isEmpty(isReviewChannel) && isReviewChannel.contains(AppConfig.channelName)
                    && !TextUtils.isEmpty(isReviewVersion) && isReviewVersion.contains("" + versionCode)) {
                AppConfig.isReviewJuli = true;
            } else {
                AppConfig.isReviewJuli = false;
            }

            String wxAppOid = obj.optString("wx_app_oid");
            if (!TextUtils.isEmpty(wxAppOid)) {
                AppConfig.wxAppOid = wxAppOid;
            }

        }
    }

    public static void applyAdConfig(JSONObject obj) {
        if (obj != null) {
            TextUtils.isEmpty(obj.optString("TOUTIAO_KAI_ID"));
            TextUtils.isEmpty(obj.optString("TOUTIAO_KAI_RESUME_ID"));
            TextUtils.isEmpty(obj.optString("TT_CHA_IMAGE2TXT"));
            TextUtils.isEmpty(obj.optString("TT_CHA_IMAGE_ONE"));
            int adCountChaImageOne = obj.optInt("AD_COUNT_CHA_IMAGE_ONE");
            // A zero, whether sent or caused by a missing key, keeps the current limit. So a limit
            // cannot be set to zero from here, though a negative value is applied.
            if (adCountChaImageOne != 0) {
                AppLimits.adCountChaImageOne = adCountChaImageOne;
            }
            int adSpaceChaImageOne = obj.optInt("AD_SPACE_CHA_IMAGE_ONE");
            if (adSpaceChaImageOne != 0) {
                AppLimits.adSpaceChaImageOne = adSpaceChaImageOne;
            }
            int adCountChaTextResult = obj.optInt("AD_COUNT_CHA_TEXT_RESULT");
            if (adCountChaTextResult != 0) {
                AppLimits.adCountChaTextResult = adCountChaTextResult;
            }
        }
    }

}
