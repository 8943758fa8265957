// Stand-in for XUpdate's OnUpdateFailureListener: hears why an update check failed (member named
// as the app's code calls it).
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onError(UpdateError error);
}
