/*
 * Handles one upload reply on the UI thread after the body has been read on the OkHttp thread.
 * Each run adds one to the activity's convertedCount and hides the loading indicator when the
 * count reaches the batch size. On status 200 it derives the output file name, appends a pending
 * record to the "pdf_convert_list" preference and, if this was the last reply, shows the success
 * dialog.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.activity;

import app.helper.AppUtils;

import app.scanner.util.FileUtils;

import app.common.log.Logger;

import okhttp3.Response;

import android.text.TextUtils;
import android.widget.Toast;

import com.yalantis.ucrop.R;

import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadResultRunnable implements Runnable {

    private final UploadCallback callback;
    private final Response response;
    /**
     * Stays null when the reply failed or the read threw, and run then stops after counting.
     */
    private String responseBody;

    public UploadResultRunnable(UploadCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
        // The body is read here, on the thread that received the response, not in run().
        if (response.isSuccessful()) {
            try {
                this.responseBody = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        // Counted before any checks, so failed or unparsable replies still move the batch toward
        // completion.
        callback.activity.convertedCount++;

        if (callback.activity.convertedCount == callback.list.size()) {
            callback.activity.hiddenLoading();
        }

        if (!response.isSuccessful() || responseBody == null) {
            return;
        }

        try {
            JSONObject resultData = new JSONObject(responseBody);
            Logger.log("result :" + resultData);

            if (resultData.getInt("status") == 200) {
                String finalPath = FileUtils.getFileName(callback.filePath).toLowerCase();

                // Office-to-PDF types cut the name at its first dot and add ".pdf". Example:
                // "Report.DOCX" becomes "report.docx", then "report", then "report.pdf";
                // "a.b.xlsx" becomes "a.pdf".
                if (callback.activity.appType == 6 || callback.activity.appType == 7 || callback.activity.appType == 8) {
                    if (!TextUtils.isEmpty(finalPath)) {
                        if (finalPath.contains(".")) {
                            finalPath = finalPath.substring(0, finalPath.indexOf("."));
                        }
                        finalPath = finalPath + ".pdf";
                    }
                } else if (!TextUtils.isEmpty(finalPath)) {
                    if (finalPath.contains(".pdf")) {
                        finalPath = finalPath.replace(".pdf", "." + callback.extension);
                    } else {
                        finalPath = finalPath + "." + callback.extension;
                    }
                }

                // The stored list is read, extended by one record and written back whole. Runs
                // happen one after another on the UI thread, so concurrent replies do not
                // overwrite each other's records.
                JSONArray convertList = AppUtils.getPrefJsonArray(callback.activity, "pdf_convert_list");
                JSONObject item = new JSONObject();
                Date now = new Date();

                item.put("img", "");
                item.put("path", FileUtils.getExportPath(finalPath));
                item.put("title", callback.activity.getString(R.string.str_converting) + finalPath);
                item.put("type", 7);
                item.put("type_string", callback.extension.toUpperCase());
                item.put("date", callback.dateFormat.format(now));
                item.put("date_create", now.getTime());
                item.put("date_edit", now.getTime());
                item.put("count", 0);
                item.put("is_folder", 0);
                item.put("tag", new JSONArray());
                item.put("selected", 0);
                // The server's "data" value is kept as the key for later status checks, and the
                // record starts with status "W".
                item.put("convert_key", resultData.getString("data"));
                item.put("convert_status", "W");

                convertList.put(item);

                AppUtils.putPrefString(callback.activity, "pdf_convert_list", convertList.toString());

                // The dialog appears only when the reply that completes the count is itself a
                // success with status 200.
                if (callback.activity.convertedCount == callback.list.size()) {
                    PdfSelectInterfaceActivity.showConvertSuccessDialog(callback.activity);
                }
            } else if (resultData.has("message")) {
                // Non-200 replies show the server's message when one is present; otherwise nothing
                // is shown.
                Toast.makeText(callback.activity, resultData.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
