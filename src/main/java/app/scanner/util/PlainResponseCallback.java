package app.scanner.util;

import common.util.log.Logger;
import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;
import http.HttpResponseBody;

import java.io.IOException;

/**
 * Forwards response text or the failure to the listener on whichever thread the HTTP client calls
 * back on.
 */
public class PlainResponseCallback implements HttpCallback {
        public final StringResponseListener listener;

        public PlainResponseCallback(StringResponseListener listener) {
            this.listener = listener;
        }


        @Override
        public void onSuccess(HttpCall call, HttpResponse response) throws IOException {
            if (listener == null) {
                return;
            }
            HttpResponseBody body = response.body;
            String text = null;
            // A response with no body is passed on as null text.
            if (body != null) {
                text = body.string();
            }
            listener.onResponse(text, null);
        }

        @Override
        public void onFailure(HttpCall call, IOException requestCode) {
            Logger.log("requestCode" + " = " + requestCode );
            if (listener == null) {
                return;
            }
            listener.onResponse(null, requestCode);
        }
    }
