/*
 * Checks that LoadingIndicator shows nothing for a bare application context, and that later shows
 * from an activity or its application context share one dialog, which a single hide dismisses.
 */
package app.fennovio

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoadingIndicatorTest {
    @Test
    fun repeatedShowsMakeOneDialogThatOneHideEnds() {
        LoadingIndicator.show(RuntimeEnvironment.getApplication())
        // No dialog appears before an activity is up.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoadingIndicator.show(activity)
        LoadingIndicator.show(activity)
        LoadingIndicator.show(activity.applicationContext)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        LoadingIndicator.hide()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
