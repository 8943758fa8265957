/*
 * Downloads a converted file to a local path on this worker thread. After the download call
 * returns, it posts UI-thread work that drops the matching job from the "pdf_convert_list"
 * preference and reloads the activity's file list. The list is therefore only touched once the
 * download call has finished.
 */
package app.doclist.actions;

import app.cos.session.CloudSync;
import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ExportListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.common.util.config.AppConfig;

public class ConvertDownloadThread extends Thread {

    public final ExportListActivity activity;
    public final String url;
    public final String localPath;
    public final String convertKey;

    public ConvertDownloadThread(ExportListActivity activity, String url, String localPath, String convertKey) {
        this.activity = activity;
        this.url = url;
        this.localPath = localPath;
        this.convertKey = convertKey;
    }

    @Override
    public void run() {
        // The download helper is chosen by distribution channel, and both helpers take the same
        // url and destination path.
        if (AppConfig.isGooglePlayChannel()) {
            ImageDocumentUtils.downloadFile(url, localPath);
        } else {
            CloudSync.downloadFile(url, localPath);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 转换成功，移除任务
                    JSONArray list = AppUtils.getPrefJsonArray(activity, "pdf_convert_list");
                    // Rebuilding into a new array keeps every entry except those whose convert_key
                    // equals convertKey. For keys a, b, c and convertKey b, the saved list is a,
                    // c, and any duplicate b entries are dropped too.
                    JSONArray newList = new JSONArray();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject info = list.getJSONObject(i);
                        if (!info.getString("convert_key").equals(convertKey)) {
                            newList.put(info);
                        }
                    }
                    AppUtils.putPrefString(activity, "pdf_convert_list", newList.toString());
                    activity.loadFileList();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
