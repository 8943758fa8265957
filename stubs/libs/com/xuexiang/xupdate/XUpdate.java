// Stand-in for XUpdate's global settings (in-app update checker): keeps the request parameters,
// the HTTP service and the failure listener that UpdateManager uses.
package com.xuexiang.xupdate;

import android.app.Application;

import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {

    private static final XUpdate INSTANCE = new XUpdate();

    boolean isGet = true;
    final Map<String, Object> params = new LinkedHashMap<>();
    IUpdateHttpService httpService;
    OnUpdateFailureListener failureListener;

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate debug(boolean debug) {
        return this;
    }

    /**
     * Ignored here, so checks run on any network; in XUpdate, true limits checks to Wi-Fi.
     */
    public XUpdate isWifiOnly(boolean wifiOnly) {
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean autoMode) {
        return this;
    }

    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public XUpdate supportSilentInstall(boolean silentInstall) {
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
    }
}
