// Stand-in for the Alipay SDK's request to its statistic server: answers the server's reply, or null
// when nothing was submitted.
package app.sdk.core.internal.permission;

import android.content.Context;

public interface PermissionRequester {
    Object request(Object session, Context context, String record);
}
