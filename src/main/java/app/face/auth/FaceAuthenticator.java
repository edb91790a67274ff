/*
 * Sends face images to a server as multipart uploads, either to authenticate the current user or
 * to upload reference images, and hands the server's result code back through an AuthCallback.
 * Both public methods follow the same path. They build a header list and a form-part list from the
 * session token, app and device details and the caller's arguments, wrap them in a Request, and
 * start a MultipartUploadTask on the main looper. The task reports to an inner ResponseCallback,
 * which logs the body, parses it with Gson into AuthenticateFRResponse, updates SessionState,
 * shows any message as a toast and then calls the listener held in the callback field.
 */
package app.face.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;

import networking.pojo.AuthenticateFRResponse;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionState;
import config.VersionConstants;
import utils.CrossPlatformCrypt;
import utils.DeviceInfoHelper;
import common.GeoDefaults;
import attendance.OfficeLocator;

public class FaceAuthenticator {

    /**
     * Used for the app version lookup, debug logging, toasts and the upload task; it is also used
     * inside the response callbacks, after the upload has finished.
     */
    Context context;
    /**
     * Listener for both methods' results; the local ResponseCallback variables shadow this name,
     * so the inner classes reach it as FaceAuthenticator.this.callback.
     */
    AuthCallback callback;

    public FaceAuthenticator(Context _context, AuthCallback cb){

        context = _context;
        callback = cb;
    }

    /**
     * Sends the two face images plus device and app details to the server URL from GeoDefaults;
     * the server's code reaches callback.onSuccess, with an empty string when the code is null,
     * and failures reach callback.onError.
     */
    public void authenticate(String image_path, String image2_path, String init_vector, String tag, String delay,
                             boolean isMockApplied, String fr_match, String camera_type, String meta_data){

        Request request = new Request();
        // Each header needs a fresh Header object because the list holds references; reusing one
        // object would leave every entry with the last name and value set.
        ArrayList<Header> headers = new ArrayList<>();
        Header header = new Header();
        header.setName(Constants.contentTypeHeader);
        header.setValue(Constants.jsonMediaType);
        headers.add(header);

        header = new Header();
        header.setName(Constants.accessTokenKey);
        // SessionState must already hold a token with a response; getToken() and getResponse() are
        // dereferenced without checks, so a missing one throws here before anything is sent.
        header.setValue(SessionState.INSTANCE.getToken().getResponse().getVerifiedAccessToken());
        headers.add(header);

        header = new Header();
        header.setName(Constants.appIdParam);
        header.setValue(DeviceInfoHelper.Companion.getAppId());
        headers.add(header);

        header = new Header();
        header.setName(Constants.deviceOsParam);
        header.setValue(Constants.deviceOsValue);
        headers.add(header);

        header = new Header();
        header.setName(Constants.appVersionKey);
        // If the package lookup fails, the stack trace is printed and the header is still added,
        // only without a value set on it.
        try {
            header.setValue(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        headers.add(header);

        // File parts carry a local file path in path and a label in value; the text parts below
        // put their text in path and leave value unset.
        ArrayList<FormPart> parts = new ArrayList<>();
        FormPart formPart = new FormPart();
        formPart.setName(Constants.imageParam);
        formPart.setValue("Image");
        formPart.setPath(image_path);
        formPart.setFile(true);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.image2Param);
        formPart.setValue("Image2");
        formPart.setPath(image2_path);
        formPart.setFile(true);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.versionKey);
        formPart.setPath("1");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.signatureKey);
        formPart.setPath("");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.landmarksKey);
        formPart.setPath("");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.delayKey);
        formPart.setPath(delay);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.numberKey);
        formPart.setPath("8");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.osVersionKey);
        formPart.setPath(Build.VERSION.RELEASE);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceModelKey);
        // Manufacturer and model joined by a single space.
        formPart.setPath(Build.MANUFACTURER + " " + Build.MODEL);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceOsKey);
        formPart.setPath("A");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("version");
        formPart.setPath(VersionConstants.APP_VERSION);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.appIdKey);
        formPart.setPath("mhere");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceIdKey);
        formPart.setPath("123");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceIdTypeKey);
        formPart.setPath(Constants.deviceIdParam);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("camera_type");
        formPart.setPath(camera_type);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("meta_data");
        formPart.setPath(meta_data);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("sdk_version");
        formPart.setPath(VersionConstants.SDK_VERSION);
        formPart.setFile(false);
        parts.add(formPart);

        // empId is added only when the session tag has non-whitespace content, and the trimmed tag
        // is what gets encrypted; getTag() must not return null, since trim() is called on it
        // directly.
        if(!SessionState.INSTANCE.getTag().trim().isEmpty()) {
            formPart = new FormPart();
            formPart.setName("empId");
            formPart.setPath(CrossPlatformCrypt.encrypt(SessionState.INSTANCE.getTag().trim()));
            formPart.setFile(false);
            parts.add(formPart);
        }

        // The full server URL comes from GeoDefaults unchanged, whereas registerImage appends a
        // path to a base URL.
        request.setUrl(GeoDefaults.instance.getServerUrl());
        request.setParts(parts);
        request.setHeaders(headers);

        // Runs once the upload task reports back and turns the raw body into the AuthCallback
        // contract.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                // The raw body is logged before parsing, so it is recorded even when it is not
                // valid JSON.
                OfficeLocator.instance.logDebug(context, response);
                try {
                    // Parsing into JSONObject first means a body that is not valid JSON raises
                    // JSONException, which is reported as onError with an empty message; the
                    // object is then turned back into a string for Gson.
                    JSONObject jsonObject = new JSONObject(response);
                    AuthenticateFRResponse resp = new Gson().fromJson(String.valueOf(jsonObject)
                            , AuthenticateFRResponse.class);
                    // The parsed response is stored in the session before the toast and the
                    // callback, so a listener can read it from SessionState when onSuccess fires.
                    SessionState.INSTANCE.setAuthResponse(resp);
                    if(resp.getMessage() != null){
                        OfficeLocator.instance.showToast(resp.getMessage(), context);
                    }
                    // A null code is mapped to an empty string so onSuccess never receives null;
                    // the listener cannot tell a missing code from an empty one.
                    if(resp.getCode() != null) {
                        FaceAuthenticator.this.callback.onSuccess(resp.getCode());
                    }else{
                        FaceAuthenticator.this.callback.onSuccess("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    FaceAuthenticator.this.callback.onError("");
                }
            }

            @Override
            public void onError(String message) {

                // Errors from the upload task pass through with their message unchanged.
                FaceAuthenticator.this.callback.onError(message);
            }
        };

        // The task is created on the calling thread but only executed when the posted runnable
        // runs, so authenticate returns before the upload starts and no callback fires within this
        // call.
        MultipartUploadTask task = new MultipartUploadTask(context, request, callback, false,
                true, "Authenticating User. Please Wait");
        // AsyncTask starts on the main thread; the screens call this from a worker thread.
        new Handler(Looper.getMainLooper()).post(() -> task.execute());

    }

    /**
     * Uploads reference images to the uploadreference.json endpoint; like authenticate it reports
     * the server code, or an empty string, to callback.onSuccess and failures to onError, but it
     * marks the login flow's reference as uploaded instead of storing the response.
     */
    public void registerImage(String image_path, String image2_path, String type, boolean isMockApplied,
                              String tag, String camera_type, String meta_data){

        Request request = new Request();
        ArrayList<Header> headers = new ArrayList<>();
        Header header = new Header();
        header.setName(Constants.contentTypeHeader);
        header.setValue(Constants.multipartMediaType);
        headers.add(header);

        header = new Header();
        header.setName(Constants.accessTokenKey);
        header.setValue(SessionState.INSTANCE.getToken().getResponse().getVerifiedAccessToken());
        headers.add(header);

        header = new Header();
        header.setName(Constants.appIdParam);
        header.setValue(DeviceInfoHelper.Companion.getAppId());
        headers.add(header);

        header = new Header();
        header.setName(Constants.deviceOsParam);
        header.setValue(Constants.deviceOsValue);
        headers.add(header);

        header = new Header();
        header.setName(Constants.appVersionKey);
        try {
            header.setValue(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        headers.add(header);

        ArrayList<FormPart> parts = new ArrayList<>();
        FormPart formPart = new FormPart();
        formPart.setName(Constants.imageKey);

        // Only the exact string "0" picks the Image0 label; any other type, including null, gets
        // Image1, so type "2" gives Image1.
        if("0".equals(type)) formPart.setValue("Image0");
        else formPart.setValue("Image1");

        formPart.setPath(image_path);
        formPart.setFile(true);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.image2Key);
        formPart.setValue("Image2");
        formPart.setPath(image2_path);
        formPart.setFile(true);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.typeKey);
        formPart.setPath(type);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.osVersionKey);
        formPart.setPath(Build.VERSION.RELEASE);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceModelKey);
        formPart.setPath(Build.MANUFACTURER + " " + Build.MODEL);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceOsKey);
        formPart.setPath("A");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceIdKey);
        formPart.setPath("GeneralUtils.getAndroidDeviceId(mContext)");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.deviceIdTypeKey);
        formPart.setPath(Constants.deviceIdParam);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName(Constants.appIdKey);
        formPart.setPath("mhere");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("version");
        formPart.setPath("1");
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("camera_type");
        formPart.setPath(camera_type);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("meta_data");
        formPart.setPath(meta_data);
        formPart.setFile(false);
        parts.add(formPart);

        formPart = new FormPart();
        formPart.setName("sdk_version");
        formPart.setPath(VersionConstants.SDK_VERSION);
        formPart.setFile(false);
        parts.add(formPart);

        if(!SessionState.INSTANCE.getTag().trim().isEmpty()) {
            formPart = new FormPart();
            formPart.setName("empId");
            formPart.setPath(CrossPlatformCrypt.encrypt(SessionState.INSTANCE.getTag().trim()));
            formPart.setFile(false);
            parts.add(formPart);
        }

        // The endpoint is the DeviceInfoHelper base URL with /uploadreference.json appended
        // directly, with no separator added.
        request.setUrl(DeviceInfoHelper.Companion.getBaseUrl() + "/uploadreference.json");
        request.setHeaders(headers);
        request.setParts(parts);

        // The whole request is logged through its toString before sending; authenticate logs only
        // the response.
        OfficeLocator.instance.logDebug(context, request.toString());

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                OfficeLocator.instance.logDebug(context, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AuthenticateFRResponse resp = new Gson().fromJson(String.valueOf(jsonObject)
                            , AuthenticateFRResponse.class);
                    // The reference is flagged as uploaded as soon as the body parses and Gson
                    // returns, before the code or message is examined, so the flag is set whatever
                    // code the server sends; getLoginFlow() must not return null.
                    SessionState.INSTANCE.getToken().getLoginFlow().setReferenceUploaded(true);
                    if(resp.getMessage() != null){
                        OfficeLocator.instance.showToast(resp.getMessage(), context);
                    }
                    if(resp.getCode() != null) {
                        FaceAuthenticator.this.callback.onSuccess(resp.getCode());
                    }else{
                        FaceAuthenticator.this.callback.onSuccess("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    FaceAuthenticator.this.callback.onError("");
                }
            }

            @Override
            public void onError(String message) {

                FaceAuthenticator.this.callback.onError(message);
            }
        };

        // Same deferred start as in authenticate, so registerImage returns before the upload runs.
        MultipartUploadTask task = new MultipartUploadTask(context, request, callback, false,
                true, "Registering Image. Please wait");
        // AsyncTask starts on the main thread; the screens call this from a worker thread.
        new Handler(Looper.getMainLooper()).post(() -> task.execute());

    }
}
