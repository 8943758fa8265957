/*
 * Relays an OkHttp result to a StringResponseListener. The response body becomes a string paired
 * with a null error, posted through the activity's UI thread when one is set and run directly
 * otherwise. Failures are logged and passed on directly as a null text with the exception, never
 * through the activity.
 */
package app.scanner.util;

import app.common.log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.app.Activity;

import java.io.IOException;

/**
 * HTTP callback that runs the response listener on an activity's UI thread if an activity
 * was given. Otherwise, runs the listener on the current thread.
 */
public class ActivityResponseRelay implements Callback {
    public final StringResponseListener listener;
    public final Activity activity;

    public ActivityResponseRelay(StringResponseListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Without a listener, the call returns before touching the body, so the body is left
        // unread.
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
                listener.onResponse(responseText, null);
            });
        } else {
            listener.onResponse(responseText, null);
        }
    }

    @Override
    public void onFailure(Call call, IOException requestCode) {
        // The failure is logged even when no listener is set.
        Logger.log("requestCode" + " = " + requestCode );
        if (listener == null) {
            return;
        }
        listener.onResponse(null, requestCode);
    }
}
