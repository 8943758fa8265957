/*
 * Holds a context and a string resource id so that running this Runnable, on a Looper thread such
 * as the main thread, shows a short toast.
 */
package app.scanner.util;

import android.content.Context;
import android.widget.Toast;

public class ShortResToast implements Runnable {
    public final Context context;
    public final int resId;

    public ShortResToast(Context context, int resId)
    {
        this.context = context;
        this.resId = resId;
    }

    @Override
    public void run() {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
