/*
 * Looks up the connectivity service through the application context when run as a task, and
 * returns the active network info it reports, which can be null when no network is active.
 */
package app.network.probe;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.Callable;

public final class ActiveNetworkInfoFetcher implements Callable<Object> {

    public final Context context;

    public ActiveNetworkInfoFetcher(Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        ConnectivityManager cmgr =
                (ConnectivityManager) context.getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        return cmgr.getActiveNetworkInfo();
    }
}
