/*
 * Holds the shared settings for the face authentication requests: timeouts, form and JSON field
 * names, header and media type strings, and the message strings that MultipartUploadTask passes
 * from its background step to onPostExecute. onPostExecute compares those messages with equals to
 * choose which error to report. Every field is public static and not final, so any code can
 * reassign one, and every later reader sees the change.
 */
package app.face.auth;

public class Constants {
    /**
     * 30000 + 1000L evaluates to 31000 milliseconds, one second more than timeoutMillis, and the L
     * suffix makes the sum a long.
     */
    public static long connectTimeoutMillis = 30000 + 1000L;
    public static long readTimeoutMillis = 30000 + 1000L;
    public static String versionKey = "version";
    public static String numberKey = "n";
    public static String signatureKey = "signature";
    public static String landmarksKey = "landmarks";
    public static String imageKey = "image";
    public static String image2Key = "image2";
    public static String typeKey = "type";
    public static String imageParam = "image";
    public static String image2Param = "image2";
    public static String deviceIdParam = "device_id";
    public static String deviceOsParam = "device_os";

    public static String accessTokenKey = "access_token";
    public static String jsonMediaType = "application/json";
    public static String multipartMediaType = "multipart/form-data";
    public static String deviceOsValue = "A";
    public static String contentTypeHeader = "Content-type";
    public static String appIdParam = "app_id";
    public static String osVersionKey = "osVersion";
    public static String deviceModelKey = "deviceModel";
    public static String deviceIdTypeKey = "deviceIdType";
    public static String deviceIdKey = "deviceId";
    public static String delayKey = "delay";
    public static String deviceOsKey = "deviceOs";
    public static String appIdKey = "app_id";
    public static String appVersionKey = "app_version";
    /**
     * These messages are matched by exact value in MultipartUploadTask.onPostExecute, so a server
     * body equal to one of them is handled as that error.
     */
    public static String connectionExceptionMsg = "Connection Exception";
    public static String socketTimeoutExceptionMsg = "Socket Timeout Exception";
    public static String connectTimeoutExceptionMsg = "Connect Timeout Exception";
    public static String emptyResultMsg = "Empty Result";

    /**
     * MultipartUploadTask.createClient uses this value as the OkHttp connect timeout.
     */
    public static int timeoutMillis = 30000;

}
