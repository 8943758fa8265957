// Stand-in for MobTech SecVerify (carrier one-tap phone sign-in): not supported here, so
// isVerifySupport() is false and preVerify/verify report failure.
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.ui.component.LoginAdapter;

public class SecVerify {

    private static final int CODE_NOT_SUPPORTED = -1;
    private static final String MSG_NOT_SUPPORTED = "one-tap sign-in is not supported";

    public static boolean isVerifySupport() {
        return false;
    }

    public static void setTimeOut(int timeoutMs) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> adapterClass) {
    }

    public static void preVerify(final PreVerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailure(new VerifyException(CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED)));
    }

    public static void verify(final VerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onFailure(new VerifyException(CODE_NOT_SUPPORTED, MSG_NOT_SUPPORTED)));
    }
}
