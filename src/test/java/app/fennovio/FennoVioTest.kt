/*
 * Robolectric tests of FennoVio's office-picking dialog and its child-office loading. The first
 * test builds the dialog with two top offices and a child list, picks a child, then moves the top
 * spinner and expects getSelectedOffice to follow the top office. The second starts a local HTTP
 * server that answers with canned bodies in order, points server.url at it, and calls
 * loadChildOffices twice. It expects a null callback for a success without poiDetails, and a
 * response when poiDetails is present.
 */
package app.fennovio

import android.app.Activity
import android.os.Looper
import android.widget.Spinner
import com.ixnetec.R
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import listeners.SubOfficesListener
import networking.pojo.ChildOfficesResponse
import networking.pojo.PoiX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FennoVioTest {
    private fun poi(id: String) = PoiX("Office", "", "", "", 19.127, 73.011, id, id, "100", "", "")
    /**
     * Runs the tasks queued on the main looper, so spinner selection listeners and posted
     * callbacks fire before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun anotherOfficeDropsTheSubOfficePickedUnderTheFirst() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        FennoVio.showOfficeListDialog("", "false", "1", activity, listOf(poi("P0001"), poi("P0004")))
        val view = ShadowAlertDialog.getLatestAlertDialog().window!!.decorView
        val (top, child, second) = listOf(R.id.spinner, R.id.spChildOffice, R.id.spSecondOffice).map { view.findViewById<Spinner>(it) }
        FennoVio.populateChildSpinner(activity, listOf(poi("P0002")), view, 1)
        FennoVio.setChildOfficeLayoutVisible(view, true, 1)
        child.setSelection(1, false)
        idle()
        // Index 1 of the top spinner is P0004; the assertion expects that office, not the child
        // P0002 picked under the first.
        top.setSelection(1, false)
        idle()
        assertEquals("P0004", FennoVio.getSelectedOffice(top, child, second)?.poiId)
    }

    @Test fun childOfficesGoOnOnlyWhenTheSuccessCarriesThem() {
        // One body is served per request and removed as it goes: a success with no poiDetails,
        // then one with an empty poi list.
        val bodies = mutableListOf("""{"code":"200","status":"SUCCESS"}""", """{"code":"200","status":"200","poiDetails":{"poi":[]}}""")
        // Port 0 lets the system pick a free port, which is read back from server.address for the
        // URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> bodies.removeAt(0).toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { out -> out.write(it) } } }
            start()
        }
        System.setProperty("server.url", "http://127.0.0.1:${server.address.port}/")
        val answers = mutableListOf<ChildOfficesResponse?>()
        repeat(2) { n ->
            FennoVio.loadChildOffices(RuntimeEnvironment.getApplication(), "P0001", 0, object : SubOfficesListener {
                override fun poiDetails(response: ChildOfficesResponse?) { answers.add(response) }
            })
            // Waits up to 500 rounds of 20 ms (about 10 s) for answer n, idling the main looper so
            // the callback can be delivered.
            repeat(500) { if (answers.size <= n) { idle(); Thread.sleep(20) } }
        }
        server.stop(0)
        assertNull(answers[0])
        // An empty poi list still counts as carrying child offices, so the second answer is not
        // null.
        assertNotNull(answers[1])
    }
}
