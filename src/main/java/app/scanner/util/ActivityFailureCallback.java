/*
 * Turns an OkHttp result into one call on a StringResponseListener. On success, the body is read
 * as a string and passed with a null error, on the activity's UI thread when an activity is set.
 * On failure, a null text and the exception go straight to the listener on the thread that reports
 * the failure.
 */
package app.scanner.util;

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
public class ActivityFailureCallback implements Callback {
    public final StringResponseListener listener;
    public final Activity activity;

    public ActivityFailureCallback(StringResponseListener listener, Activity activity) {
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
            // Reads the whole body into memory; an IOException here propagates out of onResponse.
            text = body.string();
        }
        // This copy is needed because the lambda can capture only an effectively final local, and
        // text is reassigned above.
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
        if (listener == null) {
            return;
        }
        listener.onResponse(null, requestCode);
    }
}
