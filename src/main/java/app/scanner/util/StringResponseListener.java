package app.scanner.util;

/**
 * Receives the text of an HTTP response, or the error if the request failed.
 */
public interface StringResponseListener {
    /**
     * Called when the request completes.
     *
     * @param response  The response text, or null.
     * @param exception The error if the request failed; null otherwise.
     */
    void onResponse(String response, Throwable exception);
}
