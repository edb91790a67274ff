/*
 * Runs the whole app once on the JVM and reports what it did. A stub server stands in for the
 * backend, and Robolectric's location shadows are set from system properties. Then the launcher
 * activity is built and one method-channel call is made into it as Dart would make it. The
 * callback writes its reply into a shared one-slot array, and a polling loop on the main looper
 * watches that array. Device setup comes before the activity is built, so it is already in place
 * when the app's lifecycle starts.
 */
package com.vallelia.peoplefirst;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import com.google.gson.Gson;
import io.flutter.plugin.common.MethodChannel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/**
 * The start: the stub server, then MainApplication and the launcher MainActivity under Robolectric through
 * the Flutter stand-in; it plays Dart's part, calls -Dmethod on -Dchannel with the JSON -Dargs, runs the app
 * until the reply comes (or -Dwait seconds pass) and prints the reply and what the app showed.
 * The device: -Dgps=off turns GPS off, -Dpermission=no leaves location ungranted, -Dlat/-Dlng give a fix.
 * Not a test (surefire's default patterns skip it): run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // Port 0 lets the OS choose a free port, and the server's URL is published before the
        // activity exists.
        System.setProperty("server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is enabled unless the property is exactly "off"; leaving it unset or giving any
        // other value keeps it on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, !"off".equals(System.getProperty("gps")));
        // Permission is withheld only for exactly "no".
        if (!"no".equals(System.getProperty("permission")))
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Only lat is checked, so lng must be given with it; Double.parseDouble on a missing
        // property throws.
        if (System.getProperty("lat") != null) {
            android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(System.getProperty("lat")));
            fix.setLongitude(Double.parseDouble(System.getProperty("lng")));
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The slot stays null until one of the three callbacks below runs, and that null is what
        // ends the wait loop.
        final Object[] reply = new Object[1];
        // Gson parses the args into plain maps, lists and Doubles, so -Dargs={"id":5} arrives as a
        // map holding 5.0.
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().callFromDart(
                System.getProperty("channel", "com.peoplefirst/mychannel"),
                System.getProperty("method", "mHereGetOffices"),
                new Gson().fromJson(System.getProperty("args", "{}"), Object.class),
                new MethodChannel.Result() {
                    public void success(Object r) { reply[0] = "success: " + r; }
                    public void error(String c, String m, Object d) { reply[0] = "error: " + c + " " + m; }
                    public void notImplemented() { reply[0] = "notImplemented"; }
                });
        // The default wait is 20 seconds; -Dwait=5 sets the deadline 5000 ms from now.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("wait", "20"));
        while (reply[0] == null && System.currentTimeMillis() < end) {
            // idle() runs what is queued on the main looper; the sleep gives background threads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs work posted with the reply, or just after the timeout, before anything
        // is reported.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("reply: " + (reply[0] == null ? "(none)" : reply[0]));
        // getNextStartedActivity consumes the queue, so each started activity is printed once.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            System.out.println("activity started: " + i);
        for (Dialog d : ShadowDialog.getShownDialogs())
            System.out.println("dialog: " + d + (d.isShowing() ? " (showing)" : ""));
        if (ShadowToast.shownToastCount() > 0)
            System.out.println("toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        for (String s : activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().sentToDart)
            System.out.println("sent to Dart: " + s);
        server.stop();
    }
}
