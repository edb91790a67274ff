/*
 * Robolectric tests of the host app's MainActivity as Flutter and Android reach it. Dart calls
 * arrive through callFromDart on the engine's BinaryMessenger under a channel name. reply()
 * catches each answer in a one-element array, and call() idles the main looper until that answer
 * arrives. Helpers simulate GPS fixes, seed marks on a server shared by every test, and store the
 * session values as mHereGetOffices does. Others read posted notifications, log lines and
 * CleverTap's event database. OfficeLocator state is cleared after each test, while the server and
 * its marks persist.
 */
package com.vallelia.peoplefirst;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import app.session.SessionState;
import attendance.OfficeLocator;
import com.google.gson.JsonObject;
import com.ixnetec.activities.MapActivity;
import geofence.GeofenceBroadcastReceiver;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import networking.pojo.AppVersion;
import networking.pojo.MarkInMarkOutResponse;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** The host's channel methods, notifications and intents, called as Dart and Android call them. */
@RunWith(RobolectricTestRunner.class)
public class HostAppTest {
    /**
     * The channel for the host's own methods; the analytics methods use a channel of their own.
     */
    private static final String CHANNEL = "com.peoplefirst/mychannel";
    /**
     * Static, so a single server started once serves every test, and its marks pile up across
     * tests.
     */
    private static StubServer server;
    private Application app;
    private LocationManager lm;
    private ActivityController<MainActivity> controller;
    private BinaryMessenger dart;

    @Before
    public void setUp() {
        if (server == null) server = StubServer.start(0);
        // Set before every test, because other test classes set or clear the same property.
        System.setProperty("server.url", server.url());
        app = RuntimeEnvironment.getApplication();
        lm = app.getSystemService(LocationManager.class);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // A new MainActivity and Flutter engine are built for each test, and Dart calls go through
        // that engine's messenger.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    @After
    public void tearDown() {
        OfficeLocator.INSTANCE.clearState();
    }

    @Test
    public void mHereGetOfficesStoresPrefsAndAnswersJson() {
        // With GPS disabled, mHereGetOffices answers at once with SDK0001 and an empty status, yet
        // it still stores the cookie and BU in MySharedPrefs; storePrefs relies on this.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("{\"code\":\"SDK0001\",\"status\":\"\"}", call(CHANNEL, "mHereGetOffices", offices()));
        SharedPreferences prefs = app.getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE);
        assertEquals("pfCookie=pf-E1001", prefs.getString("pfAllCookies", null));
        assertEquals("RCP", prefs.getString("pfBU", null));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Once GPS is on and a fix exists, the reply has code 200 and the offices around the fix.
        fix(LocationManager.GPS_PROVIDER);
        String reply = (String) call(CHANNEL, "mHereGetOffices", offices());
        assertTrue(reply, reply.contains("\"code\":\"200\"") && reply.contains("RCP Campus"));
    }

    @Test
    public void mHereWhereAmIHandsNearbyOfficesToItsListener() {
        fix(LocationManager.GPS_PROVIDER);
        // This call's reply is not waited on; the result is checked in the log line under tag
        // "tag" that starts with "where Am I".
        dart.callFromDart(CHANNEL, "mHereWhereAmI", offices(), reply(new Object[1]));
        runUntil(() -> logged("where Am I") != null);
        assertTrue(logged("where Am I"), logged("where Am I").contains("RCP Campus"));
    }

    @Test
    public void fetchAttendancePlannerShowsWelcomeNamingStoredOffice() {
        storePrefs();
        // setOfficeLocation stores the name under empLocation, and the planner's welcome
        // notification names that office.
        dart.callFromDart(CHANNEL, "setOfficeLocation", Map.of("officeLocation", "RCP Campus"), reply(new Object[1]));
        assertEquals("RCP Campus", SharedPreferencesManager.INSTANCE.readData("empLocation", ""));
        // A mark-in from just now is seeded for the employee before the planner is fetched.
        markIn();
        List<String> httpLog = new ArrayList<>();
        // Collects the root logger's java.util.logging messages during the planner call, so the
        // test can check that the cookie value appears in none of them.
        java.util.logging.Handler listener = new java.util.logging.Handler() {
            public void publish(java.util.logging.LogRecord r) { httpLog.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        java.util.logging.Logger.getLogger("").addHandler(listener);
        dart.callFromDart(CHANNEL, "fetchAttendancePlanner", null, reply(new Object[1]));
        runUntil(() -> !notifications().isEmpty());
        assertEquals(1, notifications().size());
        assertEquals("Welcome to RCP Campus", title(notifications().get(0)));
        java.util.logging.Logger.getLogger("").removeHandler(listener);
        assertTrue(httpLog.toString(), httpLog.stream().noneMatch(m -> m.contains("pf-E1001")));
    }

    @Test
    public void openMHereAnswersWhetherCompanionAppLaunches() {
        // Without a launchable activity for the companion package, the answer is false; once the
        // package manager shadow has an activity with a launcher filter, the answer is true and
        // that package is started.
        assertEquals(false, call(CHANNEL, "openMHere", null));
        ComponentName main = new ComponentName("com.galsavik.lbs.mhere", "com.galsavik.lbs.mhere.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertEquals(true, call(CHANNEL, "openMHere", null));
        assertEquals("com.galsavik.lbs.mhere", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void testMethodChannelNotifiesOnMhereChannelWithAppIcon() {
        // testMethodChannel posts its notification without any looper idling, and creates
        // mhere_channel along with it.
        dart.callFromDart(CHANNEL, "testMethodChannel", null, reply(new Object[1]));
        Notification n = notifications().get(0);
        assertEquals("PeopleFirst", title(n));
        assertEquals("mhere_channel", n.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("mhere_channel"));
        assertEquals(R.drawable.status_bar_notification_icon, n.getSmallIcon().getResId());
    }

    @Test
    public void analyticsChannelAnswers400OnNullArguments() {
        // Each analytics method must answer "400" when it gets null arguments; reply() stores the
        // error code as well, so a success value or an error code of "400" both pass.
        for (String method : new String[] {"initialise", "renewSession", "sendCustomEvent"})
            assertEquals(method, "400", call("com.vallelia.peoplefirst/analytics", method, null));
    }

    @Test
    public void notificationTapOpensMapAndSendsUpdateAttendanceToDart() {
        storePrefs();
        Bundle bundle = new Bundle();
        bundle.putString("action", "1");
        // newIntent delivers the Intent as a new intent to the running activity, and a
        // notification bundle with action "1" opens MapActivity.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("mHereNotifBundle", bundle));
        assertEquals("com.ixnetec.activities.MapActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The test calls the SDK's listener directly, as a finished mark would, and the host must
        // forward it to Dart as updateAttendance with the action and the result JSON.
        SessionState.INSTANCE.getListener().onAttendanceMark(
                new MarkInMarkOutResponse(new AppVersion("true", "false"), "200", 0, "SUCCESS", 1L, "Marked in"));
        assertTrue(dart.sentToDart.toString(), dart.sentToDart.get(0).startsWith(CHANNEL + " updateAttendance {action=1, result="));
        assertTrue(dart.sentToDart.get(0).contains("\"message\":\"Marked in\""));
    }

    @Test
    public void cleverTapPushClickIsQueuedByTheCleverTapSdk() throws Exception {
        // Two clicks with the extras of a CleverTap push, told apart by wzrk_id; the test expects
        // both in click order.
        controller.newIntent(click("campaign-1"));
        controller.newIntent(click("campaign-2"));
        // Not runUntil: real time only, so the main looper's clock, which CleverTap's first send to its servers
        // waits on, stays still.
        long end = System.currentTimeMillis() + 20000;
        while (cleverTapClickedCampaigns().size() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(List.of("campaign-1", "campaign-2"), cleverTapClickedCampaigns());
    }

    @Test
    public void geofenceExitShowsDefaultNotificationThenPlannerReminder() {
        fix(LocationManager.GPS_PROVIDER);
        fix(LocationManager.NETWORK_PROVIDER);
        // Transition 2 is Geofence.GEOFENCE_TRANSITION_EXIT, and the office name in data becomes
        // the notification title.
        Intent exit = new Intent().putExtra("com.google.android.gms.location.GEOFENCE_TRANSITION", 2)
                .putExtra("data", "{\"name\":\"RCP Campus\",\"fullAddress\":\"Ghansoli\"}");
        new GeofenceBroadcastReceiver().onReceive(app, exit);
        runUntil(() -> !notifications().isEmpty());
        assertEquals("Exited RCP Campus", title(notifications().get(0)));
        storePrefs();
        // After the prefs are stored and a mark-in is seeded, a second exit must also bring a
        // "Welcome" notification.
        markIn();
        new GeofenceBroadcastReceiver().onReceive(app, exit);
        runUntil(() -> notifications().size() > 1);
        assertTrue(notifications().stream().anyMatch(n -> title(n).equals("Welcome")));
    }

    @Test
    public void openMHereV2MarksInWithinAnOfficeAndRefusesOutsideEveryOffice() {
        // The server is shared by all tests, so marks left from earlier tests are cleared first.
        server.marks().clear();
        Object[] reply = new Object[1];
        ActivityController<MapActivity> map = openMHereV2("pf-E1001", 19.1270, 73.0110, reply);
        map.get().findViewById(com.ixnetec.R.id.btnProceed).performClick();
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(com.ixnetec.R.id.btnProceed).performClick();
        runUntil(() -> reply[0] != null);
        JsonObject mark = server.marks().get(0);
        assertEquals("E1001 1", mark.get("empId").getAsString() + " " + mark.get("action").getAsString());
        // The reply to openMHereV2 arrives only after the mark and carries the timestamp the
        // server stored.
        assertTrue((String) reply[0], ((String) reply[0]).contains("\"timestamp\":" + mark.get("timestamp").getAsLong()));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("pf-E1001")));
        // The first map is destroyed before the second one opens for the other employee.
        map.destroy();
        map = openMHereV2("pf-E1002", 19.1200, 73.0200, reply);
        map.get().findViewById(com.ixnetec.R.id.btnProceed).performClick();
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(map.get().getString(com.ixnetec.R.string.outside_office), ShadowToast.getTextOfLatestToast());
        // The refused mark adds nothing, so only the first mark remains.
        assertEquals(1, server.marks().size());
    }

    /** Dart's openMHereV2 (after mHereGetOffices stored the cookie) with the user at the given place; the map opens. */
    private ActivityController<MapActivity> openMHereV2(String cookie, double lat, double lon, Object[] reply) {
        Map<String, Object> args = offices();
        // The given cookie replaces the default one, which switches the employee.
        args.put("pfCookie", cookie);
        storePrefs(args);
        // The fix is simulated after storePrefs has turned GPS back on.
        fix(LocationManager.GPS_PROVIDER, lat, lon);
        // The action is added after storing, so only openMHereV2 receives it.
        args.put("action", "1");
        // Clearing the slot makes the caller wait for this call's answer, not the one left from
        // the previous call.
        reply[0] = null;
        dart.callFromDart(CHANNEL, "openMHereV2", args, reply(reply));
        // openMHereV2 only starts an Intent; the test builds MapActivity from it itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, started).setup();
        runUntil(() -> SessionState.INSTANCE.getPoiResponse() != null);
        return map;
    }

    private Map<String, Object> offices() {
        // A mutable map, so callers can add or replace keys before passing it on.
        Map<String, Object> args = new HashMap<>();
        args.put("pfCookie", "pf-E1001");
        args.put("allCookies", "pfCookie=pf-E1001");
        args.put("env", "prod");
        args.put("pfEnv", "PROD");
        args.put("appId", "peoplefirst");
        args.put("bu", "RCP");
        return args;
    }

    /** Stores the six values as Dart's mHereGetOffices does (answered at once with GPS off). */
    private void storePrefs() {
        storePrefs(offices());
    }

    private void storePrefs(Map<String, Object> args) {
        // With GPS off, mHereGetOffices answers at once, so call() returns quickly; GPS is turned
        // back on for the rest of the test.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        call(CHANNEL, "mHereGetOffices", args);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A mark-in of the employee recorded by the server just now. */
    private void markIn() {
        JsonObject mark = new JsonObject();
        mark.addProperty("empId", "E1001");
        mark.addProperty("action", "1");
        mark.addProperty("timestamp", System.currentTimeMillis());
        server.marks().add(mark);
    }

    private void fix(String provider) {
        // The default fix lies 0.0001 degrees north and east of the 19.1270, 73.0110 point used in
        // the map tests, about 11 m in latitude.
        fix(provider, 19.1271, 73.0111);
    }

    private void fix(String provider, double lat, double lon) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
    }

    /**
     * Returns null if no answer comes within runUntil's 20 seconds, because the slot stays empty.
     */
    private Object call(String channel, String method, Object arguments) {
        Object[] reply = new Object[1];
        dart.callFromDart(channel, method, arguments, reply(reply));
        runUntil(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * error and notImplemented also fill the slot so call() stops waiting; error keeps only the
     * code, so it cannot be told apart from a string success.
     */
    private static MethodChannel.Result reply(Object[] into) {
        return new MethodChannel.Result() {
            public void success(Object result) { into[0] = result; }
            public void error(String code, String message, Object details) { into[0] = code; }
            public void notImplemented() { into[0] = "notImplemented"; }
        };
    }

    /**
     * Each round runs all due main-looper messages, and SystemClock.sleep moves the emulated clock
     * so delayed messages fall due; the final idle runs whatever the last check left pending.
     */
    private static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String logged(String start) {
        // Returns the first message logged under tag "tag" that starts with the prefix, or null if
        // there is none.
        return ShadowLog.getLogsForTag("tag").stream().map(l -> l.msg).filter(m -> m.startsWith(start)).findFirst().orElse(null);
    }

    private Intent click(String campaign) {
        return new Intent(app, MainActivity.class).putExtra("wzrk_pn", "true")
                .putExtra("wzrk_id", campaign).putExtra("nm", "Mark your attendance").putExtra("nt", "PeopleFirst")
                .putExtra("ct_data", "{}");
    }

    /** The campaigns of the "Notification Clicked" events that CleverTap has stored to send. */
    private List<String> cleverTapClickedCampaigns() throws JSONException {
        List<String> campaigns = new ArrayList<>();
        // No database file means no events have been stored yet.
        if (!app.getDatabasePath("clevertap").exists()) return campaigns;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("clevertap").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor rows = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
            while (rows.moveToNext()) {
                // Each row's data column holds one event as JSON; only "Notification Clicked"
                // events count, and the campaign is read from evtData.wzrk_id.
                JSONObject event = new JSONObject(rows.getString(0));
                if ("Notification Clicked".equals(event.optString("evtName")))
                    campaigns.add(event.getJSONObject("evtData").getString("wzrk_id"));
            }
        } catch (SQLiteException tablesNotYetMade) {
            // CleverTap creates the file before its tables.
        }
        return campaigns;
    }

    private List<Notification> notifications() {
        // Returns every notification posted so far, as the NotificationManager shadow keeps them.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into "null", so comparisons fail instead of
        // throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

}
