/*
 * Single-method callback fired when some piece of work has finished.
 */
package app.scanner.util;

public interface FinishCallback {
    void onFinished();
}
