// Stand-in for Google Play services' GeofenceStatusCodes.
package com.google.android.gms.location

object GeofenceStatusCodes {
    const val GEOFENCE_NOT_AVAILABLE = 1000

    /**
     * Only GEOFENCE_NOT_AVAILABLE gets a name here; Play services names its other geofence status
     * codes too.
     */
    @JvmStatic
    fun getStatusCodeString(statusCode: Int) =
        if (statusCode == GEOFENCE_NOT_AVAILABLE) "GEOFENCE_NOT_AVAILABLE" else "unknown status code: $statusCode"
}
