// Stand-in for the UTDID SDK's device id lookup: no device id is issued here, so the info it gives
// holds none.
package app.sdk.core.base.utdid;

import android.content.Context;

public class UtdidHelper {

    public static UtdidInfo instance;

    public static UtdidInfo acquire(Context context) {
        return new UtdidInfo();
    }
}
