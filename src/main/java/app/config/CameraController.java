/*
 * Parses a remote config response and writes its sections into shared static settings, then passes
 * the response on to a wrapped listener. The "ocr" object goes to
 * RemoteConfigParser.applyVipConfig, and "zjz" supplies two display strings. One of two ad objects
 * goes to applyAdConfig, and "vipTypes2" goes to AppConfig.parseVipTypes. The delegate gets the
 * unchanged body and error whether the body is empty, parses, or throws.
 */
package app.config;

import app.scanner.util.StringResponseListener;

import core.common.util.config.AppConfig;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraController implements StringResponseListener {
    public final StringResponseListener delegate;

    public CameraController(StringResponseListener delegate) {
        this.delegate = delegate;
    }


    @Override
    public void onResponse(String welcomeBody, Throwable error) {
        // A null or empty body skips parsing, but the delegate is still called with the original
        // arguments.
        if (!TextUtils.isEmpty(welcomeBody)) {
            try {
                JSONObject object = new JSONObject(welcomeBody);
                RemoteConfigParser.applyVipConfig(object.optJSONObject("ocr"));
                JSONObject zjz = object.optJSONObject("zjz");

                if (zjz != null) {
                    String subTitle = zjz.optString("price_one");
                    String title = zjz.optString("price_code");

                    // An empty or missing value keeps the previous AppConfig text instead of
                    // blanking it.
                    if (!TextUtils.isEmpty(subTitle)) {
                        AppConfig.subtitleText = subTitle;
                    }

                    if (!TextUtils.isEmpty(title)) {
                        AppConfig.titleText = title;
                    }
                }

                // Uses "tt_ad_hw" when isCurrentPackage() is true and "tt_ad" otherwise; a missing
                // key yields null, which applyAdConfig ignores.
                if (AppConfig.isCurrentPackage()) {
                    RemoteConfigParser.applyAdConfig(object.optJSONObject("tt_ad_hw"));
                } else {
                    RemoteConfigParser.applyAdConfig(object.optJSONObject("tt_ad"));
                }

                JSONArray vipTypes = object.optJSONArray("vipTypes2");
                if (vipTypes == null) {
                    vipTypes = object.optJSONArray("vipTypes2");
                }
                AppConfig.parseVipTypes(vipTypes);
                if (delegate != null) {
                    delegate.onResponse(welcomeBody, error);
                }
            } catch (Throwable e) {
                // Settings applied before a failure, such as malformed JSON, stay in place.
                if (delegate != null) {
                    delegate.onResponse(welcomeBody, error);
                }
            }
        } else {
            if (delegate != null) {
                delegate.onResponse(welcomeBody, error);
            }
        }
    }
}
