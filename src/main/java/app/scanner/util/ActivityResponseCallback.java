package app.scanner.util;

import common.util.log.Logger;
import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;
import http.HttpResponseBody;

import android.app.Activity;

import java.io.IOException;

/**
 * Forwards response text to the listener, on the activity's UI thread when an activity is given,
 * otherwise on the calling thread.
 */
public class ActivityResponseCallback implements HttpCallback {
        public final StringResponseListener listener;
        public final Activity activity;

        public ActivityResponseCallback(StringResponseListener listener, Activity activity) {
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onSuccess(HttpCall call, HttpResponse response) throws IOException {
            if (listener == null) {
                return;
            }
            HttpResponseBody body = response.body;
            String text = null;
            if (body != null) {
                text = body.string();
            }
            // Lambdas capture only effectively final locals, so the text is copied first.
            final String responseText = text;
            if (activity != null) {
                activity.runOnUiThread(() -> listener.onResponse(responseText, null));
            } else {
                listener.onResponse(responseText, null);
            }
        }

        /**
         * Failures reach the listener on the calling thread, even when an activity is given.
         */
        @Override
        public void onFailure(HttpCall call, IOException requestCode) {
            Logger.log("requestCode" + " = " + requestCode );
            if (listener == null) {
                return;
            }
            listener.onResponse(null, requestCode);
        }
    }
