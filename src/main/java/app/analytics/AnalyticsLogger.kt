/*
 * Gates debug and error logging behind one switch shared by the whole process.
 */
package app.analytics

import android.util.Log

/** The analytics library's log, silent unless the builder enabled it. */
object AnalyticsLogger {
    /**
     * Off by default, so nothing is logged until setEnabled(true).
     */
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun log(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }

    fun logException(e: Exception) {
        if (enabled) Log.e("AnalyticsLib", e.message, e)
    }
}
