/*
 * Handles the confirm button of a dialog by posting a JSON report to ScannerEndpoints.reportUrl
 * and then logging the user out through MyActivity.logout. The report holds the device uuid,
 * member id, channel "zhuxiao" and the current time in milliseconds.
 */
package app.doclist.actions;

import android.app.Activity;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.MyActivity;

import com.obmeren.publicklib.PubBaseApplication;
import com.obmeren.publicklib.dialog.DialogCheck;
import com.obmeren.publicklib.model.UserResultData;
import com.yalantis.ucrop.R;

import org.json.JSONObject;

import app.common.log.Logger;
import app.helper.AppUtils;
import app.scanner.util.ScannerEndpoints;
import app.scanner.util.StringResponseListener;
import app.vip.callback.DeviceUuidUtil;

public class LogoutReportListener implements DialogCheck.DialogCheckListener {
    public final MyActivity activity;

    public LogoutReportListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        this.activity.showLoading();
        Activity mActivity = this.activity.mActivity;
        String deviceUuid = DeviceUuidUtil.getDeviceUuid(PubBaseApplication.instance);
        int userId = UserResultData.getUserId();

        // The listener ignores txt and e, so the success toast is shown and loading hidden
        // whatever the response.
        StringResponseListener listener = new StringResponseListener(){
            @Override
            public void onResponse(String txt, Throwable e) {
                AppUtils.showLongToastRes(activity.mActivity, R.string.zhuxiao_report_success);
                activity.hiddenLoading();
            }
        };
        try {
            JSONObject obj = new JSONObject();
            obj.put("uuid", deviceUuid);
            obj.put("memberId", userId);
            obj.put("channel", "zhuxiao");
            obj.put("reportTime", System.currentTimeMillis());
            String json = obj.toString();
            Logger.log("日志上报：" + json);
            AppUtils.postJson(mActivity, ScannerEndpoints.reportUrl, json, listener);
        } catch (Throwable e) {
            //ignore
        }
        // Any failure while building or posting the report is dropped, and logout still runs here.
        // It is called once postJson returns, not from the listener.
        MyActivity.logout(activity, false);
    }

    @Override
    public void onCancle() {
    }
}
