/*
 * Hands an OkHttp result to a StringResponseListener. The body text, or null when there is no
 * body, goes with a null error, run on the activity's UI thread if an activity was given. A
 * failure is logged and then reported as a null text with the exception on the failing thread.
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
public class NullSafeActivityCallback implements Callback {
    public final StringResponseListener listener;
    public final Activity activity;

    public NullSafeActivityCallback(StringResponseListener listener, Activity activity) {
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

        // The copy lets the lambda capture the text, since text itself is reassigned.
        final String responseText = text;
        if (activity != null) {
            activity.runOnUiThread(() -> listener.onResponse(responseText, null));
        } else {
            listener.onResponse(responseText, null);
        }
    }

    @Override
    public void onFailure(Call call, IOException requestCode) {
        Logger.log("requestCode" + " = " + requestCode );
        // With no listener, nothing is called, but the log line above has already run.
        if (listener != null) {
            listener.onResponse(null, requestCode);
        }
    }
}
