/*
 * Passes an OkHttp result to a StringResponseListener on whatever thread OkHttp calls back on:
 * either the body as a string with a null error, or, after logging, a null text with the failure.
 */
package app.scanner.util;

import app.common.log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class PlainResponseCallback implements Callback {
        public final StringResponseListener listener;

        public PlainResponseCallback(StringResponseListener listener) {
            this.listener = listener;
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
            // There is no thread switch here; the listener runs inside the callback, and a
            // response without a body gives null text.
            listener.onResponse(text, null);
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
