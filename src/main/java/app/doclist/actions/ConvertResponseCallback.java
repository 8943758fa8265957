/*
 * Parses a conversion status reply and either starts a ConvertDownloadThread for a ready file or
 * marks the job failed. fileName is passed on as the key that the download thread later removes
 * from the pending conversion list.
 */
package app.doclist.actions;

import android.text.TextUtils;

import app.scanner.util.StringResponseListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;

import org.json.JSONObject;

import app.common.log.Logger;

public class ConvertResponseCallback implements StringResponseListener {

    public final ExportListActivity activity;
    public final String targetPath;
    public final String fileName;

    public ConvertResponseCallback(ExportListActivity activity, String targetPath, String fileName) {
        this.activity = activity;
        this.targetPath = targetPath;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(String response, Throwable t) {
        Logger.log("转换状态：" + response);
        // An empty or null reply is ignored, so the job stays pending.
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject result = new JSONObject(response);
            Logger.log("result:" + result);
            if (result.optInt("status") == 200) {
                JSONObject data = result.optJSONObject("data");
                String url = data.optString("fileStorageUrl");
                // Example: status 200 with a fileStorageUrl starting with "http" starts a download
                // to targetPath. An empty url with data status 3 marks the job failed with data's
                // message. Any other data status does nothing.
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    Logger.log("topath:" + targetPath);
                    new ConvertDownloadThread(activity, url, targetPath, fileName).start();
                } else if (data.getInt("status") == 3) {
                    ExportListActivity.markConvertFailed(activity, fileName, data.getString("message"));
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
