/*
 * Handles a JSON server reply whose "data" field gives a file to fetch into a temp "scanner.docx"
 * and then share via shareImages. An empty reply, a code other than 200, an empty "data" or any
 * parse error ends in an error message. The Google Play channel downloads with ImageDocumentUtils
 * and shares directly from the download thread. Other channels use CloudSync and return to the UI
 * thread to share or to report failure.
 */
package app.doclist.actions;

import android.text.TextUtils;

import core.common.util.config.AppConfig;
import app.cos.session.CloudSync;
import app.helper.AppUtils;
import app.scanner.util.ImageDocumentUtils;
import app.scanner.util.StringResponseListener;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListTwo;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerResponseListener implements StringResponseListener {
    public final ImageListTwo activity;

    public ServerResponseListener(ImageListTwo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String res, Throwable e) {
        // Only res decides the outcome; the Throwable e is never read, so a null or empty res is
        // reported as a network error either way.
        if (TextUtils.isEmpty(res)) {
            ImageListTwo.showNetError(activity);
            return;
        }
        try {
            JSONObject jo = new JSONObject(res);
            // optInt gives 0 when "code" is missing, so such replies also show the message, which
            // optString gives as "" if absent.
            if (jo.optInt("code") != 200) {
                activity.showMessage(jo.optString("message"));
                return;
            }
            final String data = jo.optString("data");
            // e.g. {"code":200,"data":"x"} goes on to the download, while {"code":200} stops with
            // a network error.
            if (TextUtils.isEmpty(data)) {
                ImageListTwo.showNetError(activity);
                return;
            } else {
                final String tmpPath = AppUtils.getTempPath("scanner.docx");
                new Thread() {
                    @Override
                    public void run() {
                        // In this branch the download result is not checked, and sharing and
                        // hiding the loader run on the download thread itself.
                        if (AppConfig.isGooglePlayChannel()) {
                            ImageDocumentUtils.downloadFile(data, tmpPath);
                            ArrayList<String> shares = new ArrayList<>();
                            shares.add(tmpPath);
                            activity.shareImages(shares);
                            // Exceptions from hiddenLoading are only printed, so they cannot end
                            // the thread.
                            try {
                                activity.hiddenLoading();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (CloudSync.downloadFile(data, tmpPath)) {
                            // CloudSync.downloadFile returned true here; the share is posted to
                            // the UI thread, while false leads to the network error below.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<String> shares = new ArrayList<>();
                                    shares.add(tmpPath);
                                    activity.shareImages(shares);
                                    try {
                                        activity.hiddenLoading();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageListTwo.showNetError(activity);
                                }
                            });
                        }
                    }
                }.start();
            }
        } catch (Throwable e2) {
            // Anything thrown while parsing or before the thread starts, including errors, is
            // shown as a network error.
            ImageListTwo.showNetError(activity);
        }
    }
}
