// Stand-in for the ByteDance ad SDK's ad manager: hands out loaders that never fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new NoFillAdNative();
    }
}
