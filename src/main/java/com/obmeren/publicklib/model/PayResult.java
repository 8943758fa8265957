/*
 * Pulls the two fields it keeps out of the payment result map and ignores every other key. A null
 * map leaves both fields null.
 */
package com.obmeren.publicklib.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an Alipay payment, read from the map PayTask.payV2 returns. resultStatus "9000" means
 * paid.
 */
public class PayResult {
    public String resultStatus;
    public String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // TextUtils.equals matches exact key names only, so a missing or differently cased key
        // leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
