/*
 * Logs the server reply to an OAID binding request and ignores the error argument.
 */
package app.vip.callback;

import app.scanner.util.StringResponseListener;

import app.common.log.Logger;

public class BindOaidCallback implements StringResponseListener {

    @Override
    public void onResponse(String result, Throwable error) {
        Logger.log("bindOAID Result:" + result);
    }
}
