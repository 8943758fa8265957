/*
 * Delivers an OkHttp result to a StringResponseListener as text plus error. A successful body is
 * read to a string and handed over on the activity's UI thread if an activity was given. A failure
 * is logged, then passed as a null text with the exception on the thread that reports it.
 */
package app.scanner.util;

import app.common.log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.app.Activity;

import java.io.IOException;

public class ActivityResponseCallback implements Callback {
        public final StringResponseListener listener;
        public final Activity activity;

        public ActivityResponseCallback(StringResponseListener listener, Activity activity) {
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
            // This is an effectively final copy for the lambda below; a response with no body
            // yields null text.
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
            if (listener == null) {
                return;
            }
            listener.onResponse(null, requestCode);
        }
    }
