/*
 * Static state for the face screens, written through instance methods and read statically. The
 * constructor stores the application context, initialize reads ANDROID_ID, and start makes a
 * session id. All instances write the same fields, so the last call wins. getDeviceId and
 * getSessionId return null until initialize or start has run.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;

import java.util.UUID;

import config.VersionConstants;

/**
 * Holds what the face screens share: the application context, whether a capture may be taken, the
 * device id and the id of the current camera session.
 */
public class CameraSdkHelper {
    public static Context appContext;
    /** True while the screen waits for a face; a capture turns it off. */
    public static boolean captureEnabled;
    private static String deviceId;
    private static String sessionId;
    private final Activity activity;

    public CameraSdkHelper(AssetManager assets, Activity activity) {
        this.activity = activity;
        // The static field keeps the application context, not the activity, so it does not hold
        // the activity alive.
        appContext = activity.getApplicationContext();
    }

    public void initialize() {
        deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Starts a new camera session. */
    public void start() {
        sessionId = UUID.randomUUID().toString();
    }

    /** The SDK version and session that a face request was taken in. */
    public String getAuthHeader() {
        // Before start, sessionId is null, and Java string concatenation then yields the version
        // followed by ":null".
        return VersionConstants.SDK_VERSION + ":" + sessionId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getSessionId() {
        return sessionId;
    }
}
