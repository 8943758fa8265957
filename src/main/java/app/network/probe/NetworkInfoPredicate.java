/*
 * Accepts a NetworkInfo instance or null, and returns the answer as a boxed Boolean.
 */
package app.network.probe;

import android.net.NetworkInfo;

public final class NetworkInfoPredicate implements FileUtils.ObjectFilter {

    @Override
    public Object accept(Object o) {
        return (o instanceof NetworkInfo) || o == null;
    }
}
