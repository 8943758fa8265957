/*
 * Looks up the Wi-Fi service through the application context when run as a task, and returns its
 * current connection info, cast from the generic system-service lookup.
 */
package app.network.probe;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.concurrent.Callable;

public final class WifiInfoFetcher implements Callable<Object> {

    public final Context context;

    public WifiInfoFetcher(Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
