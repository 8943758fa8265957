/*
 * Handles one poll of the conversion status for an uploaded task. A 200 reply whose data carries a
 * non-empty pdfUrl and State "JS_Complete" stores the URLs on the activity and starts downloading
 * the PDF. A reason of "转换失败" hides loading and shows that reason. Any other 200 reply schedules
 * another query after two seconds with the retry count raised by one, so polling loops through
 * queryConvertResult until one of those cases ends it.
 */
package app.doclist.actions;

import android.text.TextUtils;

import app.helper.AppUtils;
import app.scanner.util.StringResponseListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.BaseActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageWordOneActivity;
import talvaria.imagetotext.pdfscanner.camera.scanner.activity.PdfSelectInterfaceActivity;

import org.json.JSONObject;

import app.common.log.Logger;

public class ConvertStatusListener implements StringResponseListener {

    public final ImageWordOneActivity activity;
    public final int retryCount;
    public final String taskId;

    public ConvertStatusListener(ImageWordOneActivity activity, int retryCount, String taskId) {
        this.activity = activity;
        this.retryCount = retryCount;
        this.taskId = taskId;
    }

    @Override
    public void onResponse(String response, Throwable throwable) {
        // A null or empty response ends polling with nothing shown; the throwable argument is not
        // read.
        if (!TextUtils.isEmpty(response)) {
            Logger.log("getStatus result: " + response);
            try {
                JSONObject json = new JSONObject(response);
                Logger.log("result:" + json);
                int status = json.optInt("status");
                // Any other status also ends polling without a retry.
                if (status == 200) {
                    JSONObject data = json.optJSONObject("data");
                    activity.wordFileUrl = data.optString("pdfUrl");
                    String state = data.optString("State");
                    activity.wordDownloadUrl = data.optString("url");
                    if (!TextUtils.isEmpty(activity.wordFileUrl) && state.equals("JS_Complete")) {
                        int type = PdfSelectInterfaceActivity.DEFAULT_TYPE;
                        BaseActivity.recordFileTypeUsage("image2word");
                        // The download target is a temp file named from the current millisecond
                        // count plus ".pdf".
                        activity.pdfPath = AppUtils.getTempPath(System.currentTimeMillis() + ".pdf");
                        activity.startProgressTimer("正在下载", 80, 99, 100);
                        activity.downloadInBackground(activity.wordFileUrl, activity.pdfPath);
                    } else {
                        String reason = data.optString("reason");
                        if (reason.equals("转换失败")) {
                            activity.hiddenLoading();
                            AppUtils.showToast(activity, data.optString("reason"));
                            return;
                        }
                        // poll the conversion status again after a short delay
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    Thread.sleep(2 * 1000);
                                    // retryCount is fixed per listener, so each poll carries its
                                    // own count and the next query receives one more, e.g. 0 then
                                    // 1 then 2.
                                    int retry = retryCount;
                                    ImageWordOneActivity.queryConvertResult(activity, taskId, retry + 1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
