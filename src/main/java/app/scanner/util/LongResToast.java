/*
 * Holds a context and a string resource id so that running this Runnable, on a Looper thread such
 * as the main thread, shows a long toast.
 */
package app.scanner.util;

import android.content.Context;
import android.widget.Toast;

public class LongResToast implements Runnable {
    public final Context context;
    public final int resId;

    public LongResToast(Context context, int resId)
    {
        this.context = context;
        this.resId = resId;
    }

    @Override
    public void run() {
        Toast.makeText(context, resId, Toast.LENGTH_LONG)
                .show();
    }
}
