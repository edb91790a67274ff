/*
 * One long scenario for the terminal search screen. A mark-in for E1002 is seeded on the server
 * for 9:30:45 today, and an employee with terminal access opens the screen. The test searches by
 * ID and by mobile number and meets the empty-input and not-found toasts. It then marks in for the
 * employee it found: the map opens, the two activities started for a result are answered
 * RESULT_OK, and the recorded mark names the found employee as empId and the operator as markedBy.
 * shown() returns the text of each visible field and null for each hidden one.
 */
package com.ixnetec.activities

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.session.SessionState
import com.google.gson.JsonObject
import com.ixnetec.R
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import valsanix.ValsaNix

@RunWith(RobolectricTestRunner::class)
class TerminalSearchTest : SdkTestSupport() {
    @After fun stop() = server.stop()

    @Test fun findsAnEmployeeByIdAndByMobileWithTodaysPunches() {
        server.marks().add(JsonObject().apply {
            addProperty("empId", "E1002"); addProperty("action", "1"); addProperty("locationAddress", "RCP Campus")
            addProperty("lat", "19.127"); addProperty("lon", "73.011")
            // The timestamp is built in the system time zone, so the screen shows 9:30:45 as "9 :
            // 30", without the seconds.
            addProperty("timestamp", LocalDate.now().atTime(9, 30, 45).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        })
        // the host starts the screen after ValsaNix.openMHere with the cookie of an employee with terminal access
        ValsaNix.openMHere("dev", "app", "pf-E1006", "1")
        val activity = Robolectric.buildActivity(TerminalSearchActivity::class.java).setup().get()
        waitFor { SessionState.token != null }
        val card = activity.findViewById<View>(R.id.cvParent)
        // Setting the text and firing IME_ACTION_DONE, as the keyboard would, is what starts a
        // search.
        fun find(text: String) = activity.findViewById<EditText>(R.id.edtSearch).run { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        fun shown() = listOf(R.id.tvName, R.id.tvID, R.id.tvMobile, R.id.tvMarkIn, R.id.tvMarkOut, R.id.tvNoAction)
            .map { id -> activity.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString() }

        find("E1002")
        waitFor { card.visibility == View.VISIBLE }
        // The ID keeps a trailing space and the mobile number a leading "|  " separator; mark-out
        // and no-action stay hidden because only a mark-in was seeded.
        assertEquals(listOf("Ravi Kumar", "E1002 ", "|  9000000002", "9 : 30", null, null), shown())

        activity.findViewById<View>(R.id.rbMobileNumber).performClick()
        find("9000000003")
        waitFor { card.visibility == View.VISIBLE }
        assertEquals("Meena Iyer", shown()[0])
        // Indices 3 and 4 are tvMarkIn and tvMarkOut; this employee has no seeded marks, so both
        // are hidden.
        assertEquals(listOf(null, null), shown().subList(3, 5))

        // Input of only spaces counts as empty, and the toast appears without any waiting.
        find("  ")
        assertEquals("Search field can not be empty", ShadowToast.getTextOfLatestToast())
        find("9999999999")
        // A search with no match hides the card again.
        waitFor { card.visibility == View.GONE }
        assertEquals("No employee found", ShadowToast.getTextOfLatestToast())

        // marking in for the employee found opens the map for them
        find("9000000003")
        waitFor { card.visibility == View.VISIBLE }
        card.performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tvDoMarkIn).performClick()
        // The found employee's ID is stored in SessionState.tag before the map starts.
        assertEquals("E1003", SessionState.tag)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MapActivity::class.java.name, started.component!!.className)

        // on the map, at the operator's office: face registration and check (their results given here), office, mark
        standAt(13.0170, 79.8900)
        val map = Robolectric.buildActivity(MapActivity::class.java, started).setup().get()
        waitFor { SessionState.poiResponse != null }
        map.findViewById<View>(R.id.btnProceed).performClick()
        // Twice, the test takes the next activity started for a result and answers it RESULT_OK
        // with no data.
        repeat(2) { shadowOf(map).nextStartedActivityForResult.let { shadowOf(map).receiveResult(it.intent, Activity.RESULT_OK, null) } }
        // The test waits for the dialog that has the address view, because the earlier choice
        // dialog remains the latest dialog until then.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<View>(R.id.tvMarkInAddress) != null }
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btnProceed).performClick()
        waitFor { results.isNotEmpty() }
        // last() is used because the seeded mark sits first on the server.
        assertEquals(listOf("E1003", "E1006", "P0006"), server.marks().last().let { m -> listOf("empId", "markedBy", "workLocationId").map { m[it].asString } })
    }
}
