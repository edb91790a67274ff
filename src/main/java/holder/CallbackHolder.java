/*
 * A single static ResultCallback slot, guarded by the class lock because both methods are static
 * synchronized. set overwrites any earlier callback, and get returns the current one without
 * clearing it (null before any set).
 */
package holder;

import callback.ResultCallback;

/**
 * Hands the caller's callback from Checkout.start to the Checkout screen, which an Intent cannot
 * carry.
 */
public final class CallbackHolder {
    private static ResultCallback callback;

    private CallbackHolder() {
    }

    public static synchronized void set(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static synchronized ResultCallback get() {
        return callback;
    }
}
