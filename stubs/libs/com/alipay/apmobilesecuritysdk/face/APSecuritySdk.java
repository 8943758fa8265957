// Stand-in for Alipay's APSecuritySdk device-token service: only the result listener and result
// types the app's code implements; no device token is ever issued here.
package com.alipay.apmobilesecuritysdk.face;

public class APSecuritySdk {

    public interface InitResultListener {
        void onResult(TokenResult tokenResult);
    }

    public static class TokenResult {
        public String apdidToken;
    }
}
