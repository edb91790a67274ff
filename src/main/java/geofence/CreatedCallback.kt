/*
 * Success listener for geofence registration whose only action is writing a debug log line.
 */
package geofence

import android.content.Context
import attendance.OfficeLocator

class CreatedCallback(val context: Context) : (Void?) -> Unit {

    override fun invoke(v: Void?) {
        OfficeLocator.logDebug(context,"GEO Fence created")
    }
}
