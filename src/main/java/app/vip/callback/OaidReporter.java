/*
 * Receives the OAID from the SDK callback, keeps it in DeviceUuidUtil.oaid, and reports it to the
 * server with the current token and user id.
 */
package app.vip.callback;

import app.scanner.util.StringResponseListener;

import app.common.log.Logger;

import app.util.text.TextBuilders;

import app.net.api.Analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.obmeren.publicklib.model.UserResultData;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class OaidReporter implements OnGetOaidListener {

    public final Activity activity;

    public OaidReporter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetOaid(String oaid) {
        // Stored before the empty check, so an empty OAID replaces any earlier value.
        DeviceUuidUtil.oaid = oaid;
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        try {
            Analytics.reportOaid(activity, UserResultData.getToken(), UserResultData.getUserId(),
                    DeviceUuidUtil.oaid, new StringResponseListener() {
                @Override
                public void onResponse(String result, Throwable error) {
                }
            });
        } catch (Throwable e) {
            Logger.error(TextBuilders.appendThrowableMessage(e, TextBuilders.newBuilder("上报oaid出错：")));
            e.printStackTrace();
        }
    }
}
