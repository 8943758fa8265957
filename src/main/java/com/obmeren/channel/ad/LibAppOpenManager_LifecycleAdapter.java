package com.obmeren.channel.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

import androidx.lifecycle.Lifecycle;

/**
 * Forwards process lifecycle events to LibAppOpenManager. Only ON_START is handled, and ON_ANY
 * dispatches are ignored.
 */
public class LibAppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final LibAppOpenManager manager;

    public LibAppOpenManager_LifecycleAdapter(LibAppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Record the call; skip it if onStart was already dispatched
                // Bit 1 marks onStart as already delivered for this event. This keeps one observer
                // from being run twice when a logger is passed.
                boolean alreadyCalled = !logger.approveCall("onStart", 1);
                if (alreadyCalled) {
                    return;
                }
            }
            manager.onStart();
        }
    }
}
