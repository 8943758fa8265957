/*
 * Holds a context and a message so that running this Runnable, on a Looper thread such as the main
 * thread, shows a short toast.
 */
package app.scanner.util;

import android.content.Context;
import android.widget.Toast;

public class ShortTextToast implements Runnable {
    public final Context context;
    public final String message;

    public ShortTextToast(Context context, String message)
    {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT)
                .show();
    }
}
