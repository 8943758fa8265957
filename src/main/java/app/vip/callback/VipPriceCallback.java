package app.vip.callback;

import core.common.util.config.AppConfig;

import android.text.TextUtils;

import com.me.maccount.VipActivity2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.scanner.util.StringResponseListener;

/**
 * Applies the server's VIP price list, or a built-in three-tier list when the response is empty,
 * then binds AppConfig.vipTypeModel to the activity. The error argument is not consulted; only whether
 * response is empty decides the path.
 */
public class VipPriceCallback implements StringResponseListener {
    public final VipActivity2 activity;

    public VipPriceCallback(VipActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final String response, Throwable error) {
        // Runs on the UI thread because it hides the loading view and rebinds views.
        activity.runOnUiThread(() -> {
            activity.hiddenLoading();
            if (TextUtils.isEmpty(response)) {
                // 无服务端数据时使用默认的会员类型
                try {
                    // Fallback tiers carry name, price, memo and paycode as strings. If parsing
                    // fails, the stack trace is printed and binding still uses whatever
                    // AppConfig.vipTypeModel already held.
                    JSONArray jArray = new JSONArray("[{\n" +
                            "\t\t\t\"name\": \"终身会员\",\n" +
                            "\t\t\t\"price\": \"168\",\n" +
                            "\t\t\t\"memo\": \"原价668\",\n" +
                            "\t\t\t\"paycode\": \"scanner_common_lifelong3\"\n" +
                            "\t\t},\n" +
                            "\t\t{\n" +
                            "\t\t\t\"name\": \"两年\",\n" +
                            "\t\t\t\"price\": \"98\",\n" +
                            "\t\t\t\"memo\": \"原价268\",\n" +
                            "\t\t\t\"paycode\": \"scanner_common_two_year2\"\n" +
                            "\t\t},\n" +
                            "\t\t{\n" +
                            "\t\t\t\"name\": \"30天\",\n" +
                            "\t\t\t\"price\": \"35\",\n" +
                            "\t\t\t\"memo\": \"限时5折\",\n" +
                            "\t\t\t\"paycode\": \"scanner_common_one_month2\"\n" +
                            "\t\t}\n" +
                            "\t]");
                    AppConfig.parseVipTypes(jArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optJSONArray gives null when "vipTypes2" is missing or not an array.
                        // Malformed JSON is swallowed, so a bad response keeps the previous
                        // vipTypes rather than the defaults.
                        JSONArray arr = object.optJSONArray("vipTypes2");
                        AppConfig.parseVipTypes(arr);
                    } catch (Throwable e2) {
                        // ignore
                    }
                }
            }
            // Reached on every path, including after a parse failure.
            activity.bindVipTypes(AppConfig.vipTypeModel);
        });
    }
}
