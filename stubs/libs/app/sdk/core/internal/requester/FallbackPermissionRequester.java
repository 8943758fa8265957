// Stand-in for the Alipay SDK's fallback statistic request: there is no Alipay server to submit to, so
// nothing is sent and the answer is always null (the record stays stored).
package app.sdk.core.internal.requester;

import android.content.Context;

import app.sdk.core.internal.permission.PermissionRequester;

public class FallbackPermissionRequester implements PermissionRequester {

    @Override
    public Object request(Object session, Context context, String record) {
        return null;
    }
}
