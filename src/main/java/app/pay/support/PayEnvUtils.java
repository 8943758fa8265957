/*
 * Tells whether the WeChat app is installed by creating an SDK API object with the app id from
 * AppConfig.tagPrefix and asking it.
 */
package app.pay.support;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import core.common.util.config.AppConfig;

/**
 * What the device offers for paying.
 */
public class PayEnvUtils {

    public static boolean isWechatInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.tagPrefix);
        return api.isWXAppInstalled();
    }
}
