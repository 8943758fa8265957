package app.scanner.util;

import common.util.log.Logger;
import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;
import http.HttpResponseBody;

import android.app.Activity;

import java.io.IOException;

/**
 * HTTP callback that runs the response listener on an activity's UI thread if an activity
 * was given. Otherwise, runs the listener on the current thread.
 */
public class NullSafeActivityCallback implements HttpCallback {
    public final StringResponseListener listener;
    public final Activity activity;

    public NullSafeActivityCallback(StringResponseListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpCall call, HttpResponse response) throws IOException {
        if (listener == null) {
            return;
        }
        // A missing body yields null text rather than an exception.
        HttpResponseBody body = response.body;
        String text = null;
        if (body != null) {
            text = body.string();
        }

        // Lambdas need an effectively final local, so text is copied first.
        final String responseText = text;
        if (activity != null) {
            activity.runOnUiThread(() -> listener.onResponse(responseText, null));
        } else {
            listener.onResponse(responseText, null);
        }
    }

    /**
     * Failures bypass the activity and reach the listener on the calling thread; without a
     * listener they are only logged.
     */
    @Override
    public void onFailure(HttpCall call, IOException requestCode) {
        Logger.log("requestCode" + " = " + requestCode );
        if (listener != null) {
            listener.onResponse(null, requestCode);
        }
    }
}
