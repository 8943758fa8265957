/*
 * Turns a JSON string reply into a shared document file. A non-empty reply whose "code" is 200 and
 * whose "data" is non-empty starts a worker thread. That thread downloads the data to a temp path,
 * passes the path to activity.shareImages and then hides the loading indicator. Empty replies,
 * other codes, empty data, parse failures and failed non-Play downloads end in
 * TextViewActivity.showNetError.
 */
package app.doclist.actions;

import core.common.util.config.AppConfig;

import app.cos.session.CloudSync;
import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.StringResponseListener;

import android.text.TextUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.TextViewActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class OcrResultHandler implements StringResponseListener {
    public final TextViewActivity activity;

    public OcrResultHandler(TextViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, Throwable error) {
        // The error argument is not read here, so only an empty or null reply marks a failed
        // request.
        if (TextUtils.isEmpty(response)) {
            TextViewActivity.showNetError(activity);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // optInt returns 0 for a missing or non-numeric "code", so such replies take the error
            // path too.
            if (json.optInt("code") != 200) {
                TextViewActivity.showNetError(activity);
                return;
            }
            String data = json.optString("data");
            if (TextUtils.isEmpty(data)) {
                TextViewActivity.showNetError(activity);
                return;
            }
            // Computed before the thread so the anonymous thread can capture it as a final local.
            final String savePath = AppUtils.getTempPath("scanner.doc");
            new Thread() {
                @Override
                public void run() {
                    // On the Google Play channel the download result is not checked and sharing
                    // follows at once. On other channels, sharing happens only when
                    // CloudSync.downloadFile returns true.
                    if (AppConfig.isGooglePlayChannel()) {
                        ImageDocumentUtils.downloadFile(data, savePath);
                        ArrayList<String> list = new ArrayList<>();
                        list.add(savePath);
                        activity.shareImages(list);
                        activity.hiddenLoading();
                    } else if (CloudSync.downloadFile(data, savePath)) {
                        // The download and its check run on the worker, and only the UI calls are
                        // posted back through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<String> uiList = new ArrayList<>();
                                uiList.add(savePath);
                                activity.shareImages(uiList);
                                activity.hiddenLoading();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextViewActivity.showNetError(activity);
                            }
                        });
                    }
                }
            }.start();
        } catch (Throwable ex) {
            // Catches parse errors and anything thrown before the thread starts; exceptions inside
            // the thread's run are not caught here.
            TextViewActivity.showNetError(activity);
        }
    }
}
