/*
 * Holds the update fields decoded from JSON and decides whether the installed build must be
 * updated: either the force flag is set, or the current version code appears in
 * force_upload_version, which holds one code or a comma-separated list.
 */
package com.obmeren.channel.update;

import app.common.log.Logger;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class AppVersion {
    public int version_code;
    public String version_name;
    public boolean force;

    public String title;
    public String msg;
    public String type;
    public String force_upload_version;
    public String url;

    public boolean isForceUploadVersion(int currentVersion) {
        if(force) {
            return true;
        } else {
            if(!TextUtils.isEmpty(force_upload_version)) {
                // A value with no comma must equal the decimal version code exactly. Otherwise it
                // is split on commas without trimming: "12,15" with current 15 gives ["12","15"]
                // and returns true, but "12, 15" yields " 15" and does not match.
                if(force_upload_version.indexOf(',') == -1) {
                    if(String.valueOf(currentVersion).equals(force_upload_version)) {
                        return true;
                    }
                } else {
                    List<String> vArr = Arrays.asList(force_upload_version.split(","));
                    Logger.log("force = " + force + ", force_upload_version = " + force_upload_version + ", vArr=" + vArr + ", currentVersion= " + currentVersion);
                    if(vArr.contains(String.valueOf(currentVersion))) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
        return false;
    }

}
