/*
 * Robolectric tests that drive the map screen end to end. Each test simulates a GPS fix, opens a
 * session with ValsaNix.openMHere and a cookie, builds MapActivity, then runs the main looper
 * through waitFor until SessionState holds the office response and the map has circles. The
 * assertions read the GoogleMap's camera, circles, markers and polygons, the marks the test server
 * recorded, and the results the attendance listener collected. At the cookie and place used with
 * "pf-E1001" a mark-in succeeds. At the cookie and place used with "pf-E1002" it is refused.
 * SessionState and the server are shared by everything a test does.
 */
package com.ixnetec.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Spinner
import app.fennovio.FennoVio
import app.session.SessionState
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.ixnetec.R
import listeners.TokenStatusListener
import networking.APIHelper
import networking.pojo.PoiX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import valsanix.ValsaNix

@RunWith(RobolectricTestRunner::class)
class MapFlowTest : SdkTestSupport() {
    /**
     * SdkTestSupport starts a new server for every test instance, so each test stops its own
     * server here.
     */
    @After fun stop() = server.stop()

    /** Opens the map as the host does after ValsaNix.openMHere, and waits for the offices. */
    private fun openMap(cookie: String, lat: Double, lon: Double): Pair<MapActivity, GoogleMap> {
        // The location is in place before the session is opened and the activity is built.
        standAt(lat, lon)
        ValsaNix.openMHere("dev", "app", cookie, "1")
        // setup() takes the activity through create, start, resume and visible; the map itself
        // arrives later through getMapAsync.
        val activity = Robolectric.buildActivity(MapActivity::class.java).setup().get()
        var map: GoogleMap? = null
        (activity.supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment).getMapAsync { map = it }
        // Both conditions are needed: the office response comes from the server on another thread,
        // and waiting on it alone could return before the circles are on the map.
        waitFor { SessionState.poiResponse != null && map!!.circles.isNotEmpty() }
        return activity to map!!
    }

    /**
     * Expected layout for the employee at the first place: the camera is on the user at zoom 16,
     * there is one circle per office in list order, and every marker has an icon.
     */
    @Test fun mapDrawsUserOfficesAndBoundary() {
        val (activity, map) = openMap("pf-E1001", 19.1270, 73.0110)
        val me = LatLng(19.1270, 73.0110)
        assertEquals("E1001", SessionState.token!!.response.empId)
        assertEquals(me, map.cameraTarget)
        assertEquals(16f, map.zoom)
        val offices = SessionState.poiResponse!!.poiList!!.poi
        assertEquals(listOf("P0001", "P0009", "P0007"), offices.map { it.poiId })
        // Each office is paired with its centre and radius and compared, in order, with the drawn
        // circles; the radius is converted because circle options hold it as a double.
        assertEquals(offices.map { LatLng(it.lat, it.lon) to it.radius.toDouble() }, map.circles.map { it.options.center to it.options.radius })
        // The user's marker comes first; the office markers follow in drawing order, and repeated
        // titles are kept.
        assertEquals(listOf("I am Here", "RCP Campus", "RCP Cart Point", "RCP Work Location", "RCP Work Location"), map.markers.map { it.options.title })
        assertTrue(map.markers.all { it.icon != null })
        // the four campus outlines, then the employee's own, which becomes the boundary
        assertEquals(5, map.polygons.size)
        // The last polygon drawn is the one kept in SessionState.polygon, compared point by point.
        assertEquals(map.polygons.last().getPoints(), SessionState.polygon!!.getPoints())
        // Tapping ivMe adds a marker rather than moving one, so the count goes from five to six
        // once the looper has drawn it.
        activity.findViewById<View>(R.id.ivMe).performClick()
        waitFor { map.markers.size == 6 }
        activity.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Tapping Proceed opens a confirmation dialog, and the dialog's own btnProceed sends the mark;
     * the server should then hold exactly one mark for the office the user stands in.
     */
    @Test fun markInWithinAnOfficeRadiusIsRecorded() {
        val (activity, _) = openMap("pf-E1001", 19.1270, 73.0110)
        activity.findViewById<View>(R.id.btnProceed).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btnProceed).performClick()
        waitFor { results.isNotEmpty() }
        val mark = server.marks().single()
        // Reads the three fields of the single recorded mark in a fixed order, so that one
        // assertion covers all of them.
        assertEquals(listOf("E1001", "1", "P0001"), listOf("empId", "action", "workLocationId").map { mark[it].asString })
        // The listener's result carries the same timestamp the server stored with the mark.
        assertEquals(mark["timestamp"].asLong, results.single()!!.timestamp)
    }

    /**
     * The server's tokens expire between opening the dialog and confirming it, so the mark goes
     * out with a token the server no longer accepts; after the token is refreshed, exactly one
     * mark and one result must remain.
     */
    @Test fun markInAfterATokenRefreshIsRecordedOnce() {
        val (activity, _) = openMap("pf-E1001", 19.1270, 73.0110)
        activity.findViewById<View>(R.id.btnProceed).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        server.expireTokens()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btnProceed).performClick()
        waitFor { results.isNotEmpty() }
        // waitFor { true } idles the looper once and returns, so 20 rounds with a 50 ms sleep each
        // give about one second of real time for a duplicate to show up.
        repeat(20) { waitFor { true }; Thread.sleep(50) } // time for a second mark to come
        assertEquals(1, server.marks().size)
        assertEquals(1, results.size)
    }

    /**
     * Covers a fix that arrives while the map is still loading: the camera must still end on the
     * fix once the map is ready.
     */
    @Test fun aFixBeforeTheMapIsDrawnWhenTheMapComes() {
        standAt(19.1270, 73.0110)
        ValsaNix.openMHere("dev", "app", "pf-E1001", "1")
        // The token is fetched directly so the session has one before the activity exists; the
        // listener does nothing because waitFor checks SessionState.token.
        APIHelper.getUserTokenWithoutProgress(app, object : TokenStatusListener { override fun tokenSuccessful(isSuccessful: Boolean) {} })
        waitFor { SessionState.token != null }
        val controller = Robolectric.buildActivity(MapActivity::class.java).create()
        // Resetting the queue drops the messages that create() posted, including the pending map
        // delivery, so the fix below is handled first.
        shadowOf(Looper.getMainLooper().queue).reset() // the map is still loading
        val activity = controller.start().resume().get()
        waitFor { true } // the fix comes
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        var map: GoogleMap? = null
        // Passing the activity as the callback delivers the map to it again, since the reset
        // dropped that delivery; the second callback only captures the map for the assertion.
        fragment.getMapAsync(activity); fragment.getMapAsync { map = it }
        waitFor { map != null }
        assertEquals(LatLng(19.1270, 73.0110), map!!.cameraTarget)
    }

    /**
     * At the second place the mark is refused before anything is sent, so only the outside_office
     * toast appears.
     */
    @Test fun markInOutsideEveryOfficeIsRefused() {
        val (activity, _) = openMap("pf-E1002", 19.1200, 73.0200)
        activity.findViewById<View>(R.id.btnProceed).performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.outside_office), ShadowToast.getTextOfLatestToast())
        assertTrue(server.marks().isEmpty() && results.isEmpty())
    }

    /**
     * The office picker dialog is opened directly with one campus office, and the test then walks
     * down two levels of child offices before marking in at the office it picked.
     */
    @Test fun officePickerLoadsChildOfficesLevelByLevel() {
        // A bare Activity hosts the dialog, so none of MapActivity runs in this test.
        val activity = Robolectric.setupActivity(Activity::class.java)
        ValsaNix.openMHere("dev", "app", "pf-E1001", "1")
        APIHelper.getUserToken(activity, object : TokenStatusListener { override fun tokenSuccessful(isSuccessful: Boolean) {} })
        waitFor { SessionState.token != null }
        val campus = PoiX("Office", "Navi Mumbai", "India", "RCP Campus", 19.1270, 73.0110, "RCP Campus", "P0001", "300", "Maharashtra", "Campus")
        FennoVio.showOfficeListDialog("", "false", "1", activity, listOf(campus))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val child = dialog.findViewById<Spinner>(R.id.spChildOffice)
        val second = dialog.findViewById<Spinner>(R.id.spSecondOffice)
        waitFor { true } // the spinner lays out and reports its first office
        dialog.findViewById<View>(R.id.tvSubOffices).performClick()
        waitFor { child.adapter != null }
        // The first entry is a "Select" placeholder, so real offices start at index 1 and
        // setSelection(2) picks the second child office.
        assertEquals(listOf("Select", "RCP Front Office", "RCP SHQ Building"), (0 until child.count).map { (child.getItemAtPosition(it) as PoiX).name })
        child.setSelection(2)
        // The next level's trigger becomes visible only after a child office is selected.
        waitFor { dialog.findViewById<View>(R.id.tvSubOfficesChild).visibility == View.VISIBLE }
        dialog.findViewById<View>(R.id.tvSubOfficesChild).performClick()
        waitFor { second.adapter != null }
        // Two entries means the placeholder plus one office, and selecting index 1 picks that
        // office; the mark must then carry it as P0008.
        assertEquals(2, second.count)
        second.setSelection(1)
        dialog.findViewById<View>(R.id.btnProceed).performClick()
        waitFor { results.isNotEmpty() }
        assertEquals("P0008", server.marks().single()["workLocationId"].asString)
    }
}
