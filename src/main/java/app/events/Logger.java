package app.events;

import java.util.logging.Level;

/**
 * Where the event bus writes its log lines.
 */
public interface Logger {
    void log(Level level, String msg);

    void logWithThrowable(Level level, String msg, Throwable th);
}
