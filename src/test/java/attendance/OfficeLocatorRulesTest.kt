/*
 * Each test builds a session with session(), which clears OfficeLocator and fills SessionState
 * with a tag, a campus polygon, a token and an optional POI list. It then calls processAttendance
 * at a location through proceedAt. Results are read from the latest toast, from the poiIds offered
 * in the latest alert dialog's spinner, from frAsked (set by the FRListener), and from whether the
 * last dialog is still showing.
 */
package attendance

import android.app.Activity
import android.location.Location
import android.widget.Spinner
import app.session.SessionState
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.Gson
import com.ixnetec.R
import listeners.FRListener
import networking.pojo.CustomPOIResponse
import networking.pojo.GetTokenResponse
import networking.pojo.PoiX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The NF / F / MO rules of processAttendance, on a session as the map screen leaves it. */
@RunWith(RobolectricTestRunner::class)
class OfficeLocatorRulesTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)
    private var frAsked = false
    /**
     * A rectangle spanning latitude 19.12 to 19.135 and longitude 73.0 to 73.02; the RCP point
     * 19.127, 73.011 lies inside it, and 12.9326, 77.6025 lies far outside.
     */
    private val campus = Polygon(PolygonOptions().add(LatLng(19.12, 73.0)).add(LatLng(19.12, 73.02))
        .add(LatLng(19.135, 73.02)).add(LatLng(19.135, 73.0)))
    private val rcp = """{"poi":[{"poiId":"P0001","name":"RCP Campus","lat":19.127,"lon":73.011,"radius":"300"}]}"""

    private fun session(empType: String, workLocationId: String, fr: Boolean, poiList: String?, tag: String = "") {
        OfficeLocator.clearState()
        // frAsked is reset here, so a later false means this call asked for no face check.
        frAsked = false
        SessionState.tag = tag
        SessionState.polygon = campus
        SessionState.token = Gson().fromJson("""{"response":{"empType":"$empType","workLocationId":"$workLocationId"},
            "loginFlow":{"frenabled":$fr}}""", GetTokenResponse::class.java)
        // A null poiList leaves poiResponse null, while the string "null" gives a response whose
        // poiList is null.
        SessionState.poiResponse = poiList?.let { Gson().fromJson("""{"code":"200","poiList":$it}""", CustomPOIResponse::class.java) }
    }

    private fun proceedAt(lat: Double, lon: Double) = OfficeLocator.processAttendance(activity, 1,
        Location("gps").apply { latitude = lat; longitude = lon }, object : FRListener {
            override fun isFrNeeded(frNeeded: Boolean) { frAsked = frNeeded }
        })

    /**
     * Returns null when no alert dialog has been shown.
     */
    private fun offered() = ShadowAlertDialog.getLatestAlertDialog()?.findViewById<Spinner>(R.id.spinner)
        ?.let { s -> (0 until s.count).map { (s.getItemAtPosition(it) as PoiX).poiId } }

    @After fun tearDown() = OfficeLocator.clearState()

    @Test fun nfMarksOnlyAtItsOwnWorkLocation() {
        // An NF user with work location P0001, standing on the P0001 point, is still refused with
        // outside_office and offered no dialog.
        session("NF", "P0001", false, "null")
        proceedAt(19.127, 73.011)
        assertEquals(activity.getString(R.string.outside_office), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // the NF campus is the default POI, added once however often Proceed is pressed
        session("NF", "N0000001", false, """{"poi":[]}""")
        proceedAt(19.1275, 73.0105)
        // The second Proceed must not add N0000001 again to the session's list or to the offered
        // spinner.
        proceedAt(19.1275, 73.0105)
        assertEquals(listOf("N0000001"), SessionState.poiResponse!!.poiList!!.poi.map { it.poiId })
        assertEquals(listOf("N0000001"), offered())
    }

    @Test fun fWithinAnOfficeAsksForFaceWhenEnabledOrMarkingForAnother() {
        // frenabled true asks for the face check; a tag set with frenabled false asks too; with
        // neither, no check is asked for.
        session("F", "P0001", true, rcp)
        proceedAt(19.127, 73.011)
        assertTrue(frAsked)
        session("F", "P0001", false, rcp, tag = "E1002")
        proceedAt(19.127, 73.011)
        assertTrue(frAsked)
        session("F", "P0001", false, rcp)
        proceedAt(19.127, 73.011)
        assertFalse(frAsked)
        // The offered list holds the nearby office followed by N0000001.
        assertEquals(listOf("P0001", "N0000001"), offered())
    }

    @Test fun moWithoutOfficesOutsideTheBoundaryHasNone() {
        // With no POI list and a point outside the campus, offices_empty is shown.
        session("MO", "P0004", false, null)
        proceedAt(12.9326, 77.6025)
        assertEquals(activity.getString(R.string.offices_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(frAsked)
    }

    @Test fun insideTheBoundaryWithNoOfficeNearbySaysSo() {
        session("MO", "P0004", false, null)
        // The same empty session inside the campus gives unable_to_locate_office instead.
        proceedAt(19.1275, 73.0105)
        assertEquals(activity.getString(R.string.unable_to_locate_office), ShadowToast.getTextOfLatestToast())
    }

    @Test fun fInsideTheBoundaryAwayFromEveryOfficeLeavesNoLoaderUp() {
        session("F", "P0001", false, rcp)
        // This corner point is about 1.3 km from the RCP point, well beyond its radius of 300; a
        // loader was shown and must be hidden again.
        proceedAt(19.1205, 73.0005)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
