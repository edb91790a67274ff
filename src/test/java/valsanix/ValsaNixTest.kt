/*
 * Exercises ValsaNix's office lookups end to end against a stub server, with locations pushed
 * through Robolectric's LocationManager shadow. Listener answers are collected in call order, and
 * await pumps the main looper until the expected index is filled. Each test instance gets a fresh
 * server; SessionState's token is cleared before each test and OfficeLocator's state after,
 * because both outlive a test.
 */
package valsanix

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.session.SessionState
import attendance.OfficeLocator
import listeners.OfficeListener
import listeners.RequestListener
import listeners.WhereAMIListener
import networking.APIHelper
import networking.pojo.CustomPOIResponse
import networking.pojo.IsLocationInsideRCP
import networking.pojo.PoiX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ValsaNixTest {
    private val app = RuntimeEnvironment.getApplication()
    private val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    /**
     * JUnit creates a new instance for each test, so every test starts its own server, and
     * tearDown stops it.
     */
    private val server = StubServer.start(0)
    private val answers = mutableListOf<CustomPOIResponse?>()
    private val offices = object : OfficeListener {
        override fun officeList(response: CustomPOIResponse?) { answers.add(response) }
    }

    @Before
    fun setUp() {
        System.setProperty("server.url", server.url())
        SessionState.token = null
    }

    @After
    fun tearDown() {
        server.stop()
        OfficeLocator.clearState()
    }

    /**
     * Up to 500 rounds of idling plus 20 ms sleeps, about 10 s, before failing; the return exits
     * await from inside the inline repeat.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no answer")
    }

    /**
     * Builds a fresh fix, pushes it to the shadow provider and returns it for reuse.
     */
    private fun standAt(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        locations.simulateLocation(this)
    }

    /**
     * Fails through !! when the response or its list is missing.
     */
    private fun names(response: CustomPOIResponse?) = response!!.poiList!!.poi.map { it.name }

    @Test
    fun getOfficesDetailsSaysWhyItCannotLocate() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        ValsaNix.getOfficesDetails(app, "prod", "app", "pf-E1001", "1000", offices)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        ValsaNix.getOfficesDetails(app, "prod", "app", "pf-E1001", "1000", offices)
        // Both answers arrive without waiting. GPS off gives SDK0001, and GPS on without any
        // granted permission gives SDK0002.
        assertEquals(listOf("SDK0001", "SDK0002"), answers.map { it!!.code })
    }

    @Test
    fun officesAroundTheUserAndWhereAmI() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val campus = standAt(19.1270, 73.0110)
        ValsaNix.getOfficesDetails(app, "prod", "app", "pf-E1001", "1000", offices)
        assertEquals(listOf("RCP Campus", "RCP Cart Point", "RCP Work Location"), names(await { answers.firstOrNull() }))
        // getOffices takes the location as an argument, whereas getOfficesDetails uses the
        // device's fix.
        ValsaNix.getOffices(app, "prod", "app", "pf-E1001", standAt(12.9326, 77.6025), offices)
        assertEquals(listOf("IBC Bengaluru", "IBC 2 Bengaluru"), names(await { answers.getOrNull(1) }))

        val found = mutableListOf<List<PoiX>>()
        val whereAmI = object : WhereAMIListener {
            override fun onSuccess(officeList: List<PoiX>) { found.add(officeList) }
        }
        // The device's last fix is now in Bengaluru, so the campus fix is pushed again.
        standAt(campus.latitude, campus.longitude)
        ValsaNix.whereAMI(app, "app", "prod", "pf-E1001", whereAmI)
        assertEquals(listOf("RCP Campus"), await { found.firstOrNull() }.map { it.name })
        // Away from every office the address of the validated region comes back instead.
        standAt(19.2000, 73.0500)
        ValsaNix.whereAMI(app, "app", "prod", "pf-E1001", whereAmI)
        assertEquals(listOf("Navi Mumbai"), await { found.getOrNull(1) }.map { it.city })
        standAt(25.0, 70.0)
        ValsaNix.whereAMI(app, "app", "prod", "pf-E1001", whereAmI)
        // Far from everything, the listener still gets called, with an empty list.
        assertEquals(emptyList<PoiX>(), await { found.getOrNull(2) })
    }

    @Test
    fun isLocationInsideRcpIsTheCampusBoundary() {
        val inside = mutableListOf<Boolean>()
        val check = object : IsLocationInsideRCP {
            override fun checkLocation(isInside: Boolean) { inside.add(isInside) }
        }
        ValsaNix.isLocationInsideRCP(standAt(19.1280, 73.0100), check)
        // The two points share a longitude and are about 0.012° of latitude (about 1.3 km) apart,
        // with the campus boundary between them.
        ValsaNix.isLocationInsideRCP(standAt(19.1400, 73.0100), check)
        assertEquals(listOf(true, false), inside)
    }

    @Test
    fun refreshCodeRenewsTheTokenAndExpiredCodeAsksTheHost() {
        var requested = 0
        ValsaNix.init(object : RequestListener {
            override fun onRequested() { requested++ }
        })
        val location = standAt(19.1270, 73.0110)
        ValsaNix.getOffices(app, "prod", "app", "pf-E1001", location, offices)
        await { answers.firstOrNull() }
        // Remembers the token from the first call to compare after renewal.
        val issued = SessionState.token!!.response.verifiedAccessToken

        // After tokens expire, the call must still succeed with a new token and without asking the
        // host.
        server.expireTokens()
        APIHelper.getOffices("1000", app, location, offices)
        assertEquals("200", await { answers.getOrNull(1) }.code)
        assertNotEquals(issued, SessionState.token!!.response.verifiedAccessToken)
        assertEquals(0, requested)

        // After tokens are replaced, the call succeeds only after the host has been asked once.
        server.replaceTokens()
        APIHelper.getOffices("1000", app, location, offices)
        assertEquals("200", await { answers.getOrNull(2) }.code)
        assertEquals(1, requested)
    }
}
