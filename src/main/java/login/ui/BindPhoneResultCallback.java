/*
 * Handles the server reply to a phone-binding request: after hiding the loading indicator, it
 * parses the reply with UserResultData.handLoginResult. Code 200 logs a success event, shows the
 * bind_success toast and closes the activity; any other code logs a failure event and shows the
 * server's message.
 */
package login.ui;

import app.scanner.util.StringResponseListener;

import app.common.log.Logger;
import app.net.api.Analytics;

import android.text.TextUtils;

import com.login.LoginBindPhoneActivity;
import com.me.maccount.R;
import com.obmeren.publicklib.model.UserResultData;

import app.helper.AppUtils;

public class BindPhoneResultCallback implements StringResponseListener {
    public final LoginBindPhoneActivity activity;

    public BindPhoneResultCallback(LoginBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result, Throwable error) {
        activity.hiddenLoading();
        // An empty reply is dropped with no event and no toast, and the activity stays open.
        if (!TextUtils.isEmpty(result)) {
            Logger.log( result);
            UserResultData res = UserResultData.handLoginResult(activity, result);
            if (res.code == 200) {
                Analytics.trackEvent("VIP_loginActivity_phone_bind_success");
                AppUtils.showLongToastRes(activity.mActivity, R.string.bind_success);
                activity.finish();
            } else {
                Analytics.trackEvent("VIP_loginActivity_phone_bind_fail");
                AppUtils.showToast(activity.mActivity, res.message);
            }
        }
    }
}
