/*
 * Builds a device identifier once and caches it in preferences under "uuid", so later calls return
 * the stored value. The raw input joins the Android ID, the build serial and a UUID derived from
 * build fields with "|". It is then hashed with MD5 and PubApi.API_SOURCE_APP is appended. A
 * random UUID replaces the hash only when all three parts are empty.
 */
package app.vip.callback;

import app.helper.AppUtils;

import app.common.log.Logger;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.obmeren.publicklib.model.PubApi;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUuidUtil {

    /**
     * Filled by OaidReporter with the latest OAID it receives, which may be empty.
     */
    public static String oaid = "";

    public static String getDeviceUuid(Context context) {
        String uuid = AppUtils.getPrefString(context, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            StringBuilder deviceUuid = new StringBuilder();
            Logger.log("getDeviceUUID ====  ");
            // android id
            String androidId = "";
            try {
                Logger.log("getAndroidId ====  ");

                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 得到设备序列号
            String sn = "";
            try {
                sn = Build.SERIAL;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String deviceId = "";
            try {
                // Each digit is one field's length mod 10; for example, a 12-character BOARD adds
                // 2. Any null Build field throws here and leaves deviceId empty.
                String m_szDevIDShort = "010"
                        + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                        + Build.DEVICE.length() % 10
                        + (Build.HARDWARE).length() % 10 + Build.ID.length()
                        % 10 + Build.MODEL.length() % 10
                        + Build.PRODUCT.length() % 10 + Build.SERIAL.length()
                        % 10;
                deviceId = new UUID(m_szDevIDShort.hashCode(),
                        Build.SERIAL.hashCode()).toString();
            } catch (Throwable e) {
            }

            // Stripping the dashes means the UUID contributes 32 hex digits to the input.
            String sDeviceID = deviceId.replace("-", "");
            if (!TextUtils.isEmpty(androidId)) {
                deviceUuid.append(androidId).append("|");
            }
            if (!TextUtils.isEmpty(sn)) {
                deviceUuid.append(sn).append("|");
            }
            if (!TextUtils.isEmpty(sDeviceID)) {
                deviceUuid.append(sDeviceID);
            }

            String result;
            if (deviceUuid.length() > 0) {
                MessageDigest digest = null;
                try {
                    digest = MessageDigest.getInstance("MD5");
                    digest.reset();
                    digest.update(deviceUuid.toString().getBytes("UTF-8"));
                } catch (NoSuchAlgorithmException e) {
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                byte[] hash = digest.digest();

                StringBuffer hex = new StringBuffer();
                // Pads each byte to two hex digits, for example 0x0A becomes "0a", so the 16-byte
                // hash always gives 32 characters before upper-casing.
                for (int i = 0; i < hash.length; i++) {
                    if (Integer.toHexString((0xFF & hash[i])).length() == 1) {
                        hex.append("0").append(Integer.toHexString((0xFF & hash[i])));
                    } else {
                        hex.append(Integer.toHexString(0xFF & hash[i]));
                    }
                }
                result = hex.toString().toUpperCase();
            } else {
                // This fallback keeps its dashes and differs on every call, but it is stored
                // below, so later calls reuse it.
                result = UUID.randomUUID().toString();
            }

            uuid = result + PubApi.API_SOURCE_APP;
            AppUtils.putPrefString(context, "uuid", uuid);
        }
        return uuid;
    }
}
