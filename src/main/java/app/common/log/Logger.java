/*
 * Writes debug, info and error lines to android.util.Log under one tag. Each method either checks
 * AppConfig.showLog itself or forwards to one that does, so switching that flag off silences all
 * of them.
 */
package app.common.log;

import android.util.Log;

import core.common.util.config.AppConfig;

/**
 * The app's debug log. Messages go to android.util.Log only while AppConfig.showLog is on.
 */
public class Logger {
    public static final String TAG = "pdfscanner";

    public static void log(Object msg) {
        d(msg);
    }

    public static void d(Object msg) {
        if (AppConfig.showLog) {
            // String.valueOf turns a null message into the text "null", so Log is never handed a
            // null string.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        d(msg);
    }

    public static void info(Object msg) {
        if (AppConfig.showLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        error(msg);
    }

    public static void error(Object msg) {
        if (AppConfig.showLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable t, String msg) {
        if (AppConfig.showLog) {
            // The throwable goes to Log.e as well, so its stack trace is printed after the
            // message.
            Log.e(TAG, String.valueOf(msg), t);
        }
    }

    public static void logError(Throwable t, String msg) {
        error(t, msg);
    }
}
