/*
 * Handler that holds its listener only weakly and forwards each non-null message to it. Messages
 * arriving after the listener has been garbage-collected are dropped.
 */
package core.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 消除handler造成的内存泄漏
 */
public class WeakMessageHandler extends Handler {
    public final WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message msg);
    }

    public WeakMessageHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        // get() returns null once the listener has been collected.
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }
    }
}
