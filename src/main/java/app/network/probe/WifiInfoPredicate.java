/*
 * Accepts a WifiInfo instance or null, and returns the answer as a boxed Boolean.
 */
package app.network.probe;

import android.net.wifi.WifiInfo;

public final class WifiInfoPredicate implements FileUtils.ObjectFilter {

    @Override
    public Object accept(Object o) {
        return (o instanceof WifiInfo) || o == null;
    }
}
