// Stand-in for XUpdate's internal dispatcher: hands update errors to the failure listener.
package com.xuexiang.xupdate;

import com.xuexiang.xupdate.entity.UpdateError;

public class _XUpdate {

    public static void onUpdateError(int code, String message) {
        XUpdate xUpdate = XUpdate.get();
        if (xUpdate.failureListener != null) {
            xUpdate.failureListener.onError(new UpdateError(code, message));
        }
    }
}
