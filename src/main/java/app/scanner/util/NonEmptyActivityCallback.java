/*
 * Relays an OkHttp result to a StringResponseListener. With an activity, the body text is posted
 * to its UI thread and dropped there if it is null or empty. Without an activity, the text is
 * passed on the current thread whatever it holds. Failures are logged and handed over as a null
 * text with the exception, not through the activity.
 */
package app.scanner.util;

import app.common.log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.app.Activity;
import android.text.TextUtils;

import java.io.IOException;

/**
 * HTTP callback that runs the response listener on an activity's UI thread if an activity
 * was given, skipping empty responses there. Otherwise, runs the listener on the current thread.
 */
public class NonEmptyActivityCallback implements Callback {
    public final StringResponseListener listener;
    public final Activity activity;

    public NonEmptyActivityCallback(StringResponseListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (listener == null) {
            return;
        }
        ResponseBody body = response.body();
        String text = null;
        if (body != null) {
            text = body.string();
        }
        final String responseText = text;
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // TextUtils.isEmpty is true for both null and "", so a missing body and an empty
                // body are both skipped here and the listener hears nothing.
                if (!TextUtils.isEmpty(responseText)) {
                    listener.onResponse(responseText, null);
                }
            });
        } else {
            listener.onResponse(responseText, null);
        }
    }

    @Override
    public void onFailure(Call call, IOException requestCode) {
        Logger.log("requestCode" + " = " + requestCode );
        if (listener == null) {
            return;
        }
        listener.onResponse(null, requestCode);
    }
}
