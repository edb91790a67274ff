/*
 * A single-method listener through which a checkout's result is delivered.
 */
package callback;

/**
 * Receives the outcome of a checkout: its status (such as "BOUNCED" or "ERROR"), a message and the
 * intent id it was started with.
 */
public interface ResultCallback {
    void onResult(String status, String message, String intentId);
}
