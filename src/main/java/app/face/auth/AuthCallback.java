/*
 * Receives a face upload's outcome: a response string or an error message.
 */
package app.face.auth;

public interface AuthCallback {

    void onSuccess(String response);
    void onError(String message);
}
