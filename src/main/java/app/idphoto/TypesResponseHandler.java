/*
 * Receives the type-list response and, when it is empty, falls back to a bundled asset that is
 * cleaned and Base64-decoded. It parses the text into ZjzResultBean with Gson and, only when the
 * data list is non-empty, stores it on the activity. It then posts pager setup and hiding of the
 * loading view to the UI thread; otherwise it does nothing and the loading view stays.
 */
package app.idphoto;

import app.helper.AppUtils;

import app.scanner.util.StringResponseListener;
import app.scanner.util.Base64Codec;

import android.text.TextUtils;

import com.module.zjz.ZjzTypesActivity;
import com.module.zjz.bean.ZjzResultBean;
import com.module.zjz.bean.ZjzTypeBean;

import java.util.ArrayList;

import com.google.gson.Gson;

public class TypesResponseHandler implements StringResponseListener {
    public final ZjzTypesActivity activity;

    public TypesResponseHandler(ZjzTypesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, Throwable throwable) {
        // The throwable is not inspected; any empty response, including a failed request, triggers
        // the asset fallback.
        if (TextUtils.isEmpty(response)) {
            response = AppUtils.readAssetText(activity, "text_cache/zjztypes");
            if (!TextUtils.isEmpty(response)) {
                // Three fixed marker substrings are stripped before decoding, so the asset must be
                // stored with them for the Base64 text to decode correctly.
                response = response.replaceAll("WF4IS", "");
                response = response.replaceAll("NDYD", "");
                response = response.replaceAll("I6ICLl88", "");
                response = new String(Base64Codec.decode(response));
            }
        }
        if (!TextUtils.isEmpty(response)) {
            Gson jsonhelper = new Gson();
            ZjzResultBean resultBean = jsonhelper.fromJson(response, ZjzResultBean.class);
            if (resultBean != null) {
                ArrayList<ZjzTypeBean> typeBeans = resultBean.data;
                if (typeBeans != null && typeBeans.size() > 0) {
                    activity.types = resultBean.data;
                    // The list is assigned before posting, and the view work runs on the UI thread
                    // via runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ZjzTypesActivity.setupPager(activity);
                            activity.hiddenLoading();
                        }
                    });
                }
            }
        }
    }
}
