// Stand-in for Umeng's log helper: makeUrl gives the text back unchanged.
package com.umeng.commonsdk.debug;

public class UMLogUtils {

    public static String makeUrl(String url) {
        return url;
    }
}
