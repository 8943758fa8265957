// Stand-in for MobTech SecVerify (carrier one-tap phone sign-in). The number the device's SIM
// reports (TelephonyManager.getLine1Number) stands for the carrier's answer: where there is one,
// isVerifySupport() is true, preVerify succeeds and verify hands over a token carrying that number
// (base64 of "number:random", the format the backend stand-in reads) without a sign-in screen;
// where there is none, isVerifySupport() is false and preVerify/verify report failure.
package com.mob.secverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.ui.component.LoginAdapter;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SecVerify {

    private static final int CODE_NOT_SUPPORTED = -1;
    private static final String MSG_NOT_SUPPORTED = "the device reports no number for one-tap sign-in";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isVerifySupport() {
        return lineNumber() != null;
    }

    public static void setTimeOut(int timeoutMs) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> adapterClass) {
    }

    public static void preVerify(final PreVerifyCallback callback) {
        final boolean supported = isVerifySupport();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (supported) {
                callback.onComplete(null);
            } else {
                callback.onFailure(new VerifyException(CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED));
            }
        });
    }

    public static void verify(final VerifyCallback callback) {
        final String number = lineNumber();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (number == null) {
                callback.onFailure(new VerifyException(CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED));
                return;
            }
            byte[] carried = (number + ":" + random()).getBytes(StandardCharsets.UTF_8);
            String token = Base64.encodeToString(carried, Base64.NO_WRAP);
            callback.onComplete(new VerifyResult(random(), token, telephony().getSimOperatorName()));
        });
    }

    private static String random() {
        return Long.toHexString(RANDOM.nextLong());
    }

    private static TelephonyManager telephony() {
        Context context = MobSDK.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The number the device's SIM reports; null without one, the SDK's context or the right to read it. */
    private static String lineNumber() {
        try {
            TelephonyManager telephony = telephony();
            String number = telephony == null ? null : telephony.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
