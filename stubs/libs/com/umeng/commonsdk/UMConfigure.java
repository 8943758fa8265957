// Stand-in for Umeng's UMConfigure (analytics set-up): does nothing; no analytics are sent and no
// OAID is reported.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enable) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
    }
}
