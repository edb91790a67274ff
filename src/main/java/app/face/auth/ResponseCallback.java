/*
 * Receives MultipartUploadTask's outcome: the response body on success, or an error message.
 */
package app.face.auth;

public interface ResponseCallback {
    void onSuccess(String response);

    void onError(String message);
}
