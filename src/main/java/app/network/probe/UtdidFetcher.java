/*
 * Fetches the device utdid from a shared UtdidInfo cached in UtdidHelper.instance, and creates
 * that info on first use when a context is available. The call never throws: a missing or empty
 * utdid falls back to a fixed placeholder, and any Throwable is logged through the session and
 * yields an empty string.
 */
package app.network.probe;

import app.stat.StatLogger;

import app.sdk.core.base.text.StringChecker;
import app.sdk.core.base.utdid.UtdidInfo;
import app.sdk.core.base.utdid.UtdidHelper;

import app.session.SdkSession;

import android.content.Context;

import java.util.concurrent.Callable;

public final class UtdidFetcher implements Callable<Object> {

    public final Context context;

    public final SdkSession reporter;

    public UtdidFetcher(Context context, SdkSession reporter) {
        this.context = context;
        this.reporter = reporter;
    }

    @Override
    public Object call() throws Exception {
        String utdid = "";
        try {
            Context context = this.context;
            UtdidInfo utdidInfo;
            // Lazily creates and caches the shared instance.
            synchronized (UtdidHelper.class) {
                utdidInfo = UtdidHelper.instance;
                // With a null context nothing is cached, so a later call that has a context can
                // still create the instance.
                if (utdidInfo == null) {
                    if (context != null) {
                        utdidInfo = UtdidHelper.acquire(context);
                        UtdidHelper.instance = utdidInfo;
                    } else {
                        utdidInfo = null;
                    }
                }
            }
            if (utdidInfo != null && !StringChecker.isEmpty(utdidInfo.utdid)) {
                utdid = utdidInfo.utdid;
            } else {
                // Placeholder value when no utdid is available.
                utdid = "ffffffffffffffffffffffff";
            }
        } catch (Throwable e) {
            // Only the exception's class name is logged, not its message.
            StatLogger.logEvent(reporter, "third", "GetUtdidEx", e.getClass().getName());
            utdid = "";
        }
        return utdid;
    }
}
