/*
 * Base class for the Kotlin SDK tests. Each test instance starts its own server on a free port and
 * points the SDK at it through the server.url property. It also grants fine location with GPS
 * enabled, resets OfficeLocator and SessionState.tag, and registers an attendance listener that
 * appends every response to results. Subclasses place the device with standAt and advance the main
 * looper with waitFor.
 */
package com.ixnetec.activities

import org.junit.After
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import app.session.SessionState
import attendance.OfficeLocator
import listeners.AttendanceListener
import networking.pojo.MarkInMarkOutResponse
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import valsanix.ValsaNix

/** The server stand-in, a granted location at a given place, and the host's attendance listener. */
open class SdkTestSupport {
    val app = RuntimeEnvironment.getApplication()
    val server: StubServer = StubServer.start(0)
    val results = mutableListOf<MarkInMarkOutResponse?>()

    init {
        System.setProperty("server.url", server.url())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        OfficeLocator.clearState()
        // TerminalSearchTest sets the tag to the employee it found, so it is cleared here to keep
        // it from carrying into the next test.
        SessionState.tag = ""
        ValsaNix.attendanceResult(object : AttendanceListener {
            override fun onAttendanceMark(markInMarkOutResponse: MarkInMarkOutResponse?) { results.add(markInMarkOutResponse) }
        })
    }

    /** The SDK's objects outlive a test: its session and progress dialog go with it. */
    @After fun clearSession() = OfficeLocator.clearState()

    /**
     * The time fields are set to now so the fix counts as current; the Location is returned as
     * well as being delivered.
     */
    fun standAt(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(this)
    }

    /** Runs the main looper until [done] holds, while the server answers on its own threads. */
    fun waitFor(done: () -> Boolean) {
        // There is a 10-second real-time limit, after which check throws
        // IllegalStateException("timed out").
        val end = System.nanoTime() + 10_000_000_000L
        while (true) {
            // idleFor moves the looper's clock 20 ms and runs whatever falls due, and the real
            // sleep then gives the server threads time; because done() is checked right after
            // idling, waitFor { true } idles exactly once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
