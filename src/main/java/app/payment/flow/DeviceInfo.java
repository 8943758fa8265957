/*
 * Reads the device's Wi-Fi MAC address once into a lazily created shared instance, and classifies
 * the active network connection.
 */
package app.payment.flow;

import app.scanner.util.BitmapUtils;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.alipay.sdk.m.u.g;

public class DeviceInfo {

    public static DeviceInfo instance;
    public String macAddress;

    /**
     * Any exception, including one from a null WifiInfo, is caught and printed. The finally block
     * then makes sure macAddress is never empty after construction.
     */
    public DeviceInfo(Context context) {
        try {
            WifiInfo wifiInfo = BitmapUtils.getWifiInfo(null, context);
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            BitmapUtils.printException(e);
        } finally {
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "00:00:00:00:00:00";
            }
        }
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static g getNetworkType(Context context) {
        try {
            NetworkInfo networkInfo = BitmapUtils.getActiveNetworkInfo(null, context);
            // Type 0 is a mobile connection, and its subtype is passed to g.a. Type 1 is Wi-Fi. No
            // active network, any other type, or any exception gives g.NONE.
            if (networkInfo != null && networkInfo.getType() == 0) {
                return g.a(networkInfo.getSubtype());
            }
            if (networkInfo != null && networkInfo.getType() == 1) {
                return g.WIFI;
            }
            return g.NONE;
        } catch (Exception e) {
            return g.NONE;
        }
    }
}
