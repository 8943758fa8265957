// Stand-in for XUpdate's default update checker: the hooks UpdateManager calls around a check.
package com.xuexiang.xupdate.proxy.impl;

public class DefaultUpdateChecker {

    public void onBeforeCheck() {
    }

    public void onAfterCheck() {
    }

    public void noNewVersion(Throwable throwable) {
    }
}
