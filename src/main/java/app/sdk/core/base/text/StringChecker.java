/*
 * True for null or zero-length strings, as TextUtils.isEmpty defines it.
 */
package app.sdk.core.base.text;

import android.text.TextUtils;

public class StringChecker {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
