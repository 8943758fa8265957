package app.sdk.core.base.identity;

import android.content.Context;

/**
 * Gives the device's security id, or null when there is none.
 */
public interface IdSupplier {
    String getId(Context context);
}
