/*
 * Checks that GeoFenceSDK.init turns each POI in SessionState's response into a geofence. Moving
 * the simulated device across those geofences must broadcast enter and exit events to
 * GeofenceBroadcastReceiver, carrying the POI as JSON. moveTo returns only the broadcasts caused
 * by one move, and event reduces each one to its transition and this test's geofence ids. A
 * separate case checks that GeoFenseService addresses its status broadcast to the app's own
 * package.
 */
package geofence

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.session.SessionState
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import networking.pojo.CustomPOIResponse
import networking.pojo.PoiList
import networking.pojo.PoiX
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeoFenceSDKTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The id is also the geofence request id, and its "GF" prefix is what event keeps.
     */
    private fun poi(id: String, lat: Double, lon: Double) =
        PoiX("Office", "City", "IN", "Addr $id", lat, lon, "Office $id", id, "150", "State", "")

    private fun moveTo(lat: Double, lon: Double): List<Intent> {
        // Counting first lets the method return only the broadcasts sent after this move.
        val before = shadowOf(app).broadcastIntents.size
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).broadcastIntents.drop(before)
    }

    // Geofences other tests left in the process are left out.
    private fun event(intent: Intent) = GeofencingEvent.fromIntent(intent)!!.let {
        // Every returned broadcast must parse as a geofencing event with triggering geofences, or
        // a !! throws.
        it.geofenceTransition to it.triggeringGeofences!!.map { g -> g.requestId }.filter { id -> id.startsWith("GF") }
    }

    /**
     * Drops events whose geofences all came from other tests.
     */
    private fun events(intents: List<Intent>) = intents.map(::event).filter { it.second.isNotEmpty() }

    @Test
    fun initRegistersEachPoiAndTransitionsReachTheReceiver() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The response must be set before init. The two POIs lie far apart, so no point falls in
        // both.
        SessionState.poiResponse =
            CustomPOIResponse(null, "200", PoiList(1, listOf(poi("GF1", 12.93, 77.60), poi("GF2", 13.01, 79.89)), "r", 1), "OK")
        GeoFenceSDK.init(app)

        // This point is about 0.0001° from GF1 on each axis, roughly 15 m away.
        val entered = moveTo(12.9301, 77.6001)
        assertEquals(listOf(Geofence.GEOFENCE_TRANSITION_ENTER to listOf("GF1")), events(entered))
        // One move both leaves GF1 and enters GF2; the set comparison ignores the order of the two
        // broadcasts.
        val moved = moveTo(13.0101, 79.8901)
        assertEquals(
            setOf(Geofence.GEOFENCE_TRANSITION_EXIT to listOf("GF1"), Geofence.GEOFENCE_TRANSITION_ENTER to listOf("GF2")),
            events(moved).toSet()
        )
        val exit = moved.first { event(it) == (Geofence.GEOFENCE_TRANSITION_EXIT to listOf("GF1")) }
        assertEquals(GeofenceBroadcastReceiver::class.java.name, exit.component!!.className)
        // The manifest's receiver gets it, with the POI of the geofence left.
        assertEquals("GF1", JSONObject(exit.getStringExtra("data")!!).getString("poiId"))
        // SessionState is shared process-wide, so the POIs are cleared for later tests.
        SessionState.poiResponse = null
    }

    @Test
    fun serviceBroadcastStaysInTheApp() {
        Robolectric.buildService(GeoFenseService::class.java, Intent().putExtra("GeoFenseStatus", "ENTER")).create().startCommand(0, 1)
        // last throws if no broadcast with this action was sent; the check is that its package is
        // set to the app's own.
        assertEquals(app.packageName, shadowOf(app).broadcastIntents.last { it.action == "com.jiomheersdk.GEOFENSE" }.`package`)
    }
}
