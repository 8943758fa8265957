/*
 * Returns a device identifier from a process-wide supplier that is created lazily and kept in
 * static fields of ListPopupDialog, guarded by that class's monitor. The caller must pass a
 * non-null context and run off the main thread, or the call throws.
 */
package app.network.probe;

import app.scanner.util.BitmapUtils;

import app.sdk.core.base.identity.IdSupplier;
import app.sdk.core.base.identity.ListPopupDialog;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class SecurityIdFetcher implements Callable<Object> {

    public final Context context;

    public SecurityIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public Object call() throws Exception {
        Context context = this.context;
        String id;
        // Holding the class lock for the whole body serializes supplier creation and every getId
        // call.
        synchronized (ListPopupDialog.class) {
            if (context == null) {
                throw new RuntimeException("Context is null");
            }
            // Compares the current thread's looper with the main looper; a worker thread without a
            // looper gets null here and passes the check.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            }
            // The supplier is created at most once; a null result is not retried.
            if (ListPopupDialog.supplier == null && !ListPopupDialog.loaded) {
                synchronized (ListPopupDialog.class) {
                    if (ListPopupDialog.supplier == null && !ListPopupDialog.loaded) {
                        ListPopupDialog.supplier = BitmapUtils.createIdSupplier(context);
                        ListPopupDialog.loaded = true;
                    }
                }
            }
            IdSupplier supplier = ListPopupDialog.supplier;
            if (supplier != null) {
                try {
                    // Any exception from the supplier is swallowed and reported as a null id.
                    id = supplier.getId(context);
                } catch (Exception e) {
                    id = null;
                }
            } else {
                id = null;
            }
        }
        return id;
    }
}
