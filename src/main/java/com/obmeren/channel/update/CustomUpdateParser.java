/*
 * Turns an update JSON string into an XUpdate UpdateEntity. Gson decodes the string into
 * AppVersion, and its version code is compared with the installed package's. Both parseJson
 * overloads share the same parsing: one returns the entity and the other passes it to a callback.
 * isAsyncParser reports false, so the result is produced synchronously.
 */
package com.obmeren.channel.update;

import com.google.gson.Gson;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xuexiang.xupdate.entity.UpdateEntity;

public class CustomUpdateParser implements IUpdateParser {
    private Context context;

    public CustomUpdateParser(Context context) {
        this.context = context;
    }

    private UpdateEntity getParseResult(String json) {
        Gson gson = new Gson();
        AppVersion appVersion = gson.fromJson(json, AppVersion.class);
        if (appVersion != null) {
            // An update exists only when the server code is strictly greater than the installed
            // one: server 12 against installed 11 is true, and 12 against 12 is false. The size is
            // always reported as 0.
            return new UpdateEntity()
                    .setHasUpdate(appVersion.version_code > getVersionCode(context))
                    .setForce(appVersion.isForceUploadVersion(getVersionCode(context)))
                    .setVersionCode(appVersion.version_code)
                    .setVersionName(appVersion.version_name)
                    .setUpdateContent(appVersion.msg)
                    .setDownloadType(appVersion.type)
                    .setDownloadUrl(appVersion.url)
                    .setSize(0L);
        }
        // Reached when Gson yields null, for example on empty input, so callers and the callback
        // receive a null entity.
        return null;
    }

    /**
     * 获取app的versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails, so any positive server code then counts as an
        // update.
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        return getParseResult(json);
    }

    @Override
    public void parseJson(String json, IUpdateParseCallback listener) throws Exception {
        listener.onResult(getParseResult(json));
    }

    @Override
    public boolean isAsyncParser() {
        return false;
    }
}
