// Stand-in for Google Play services' GeofencingEvent: read back from the intent that
// GeofencingClient sends to a geofence's PendingIntent.
package com.google.android.gms.location

import android.content.Intent

/**
 * Triggering geofences are looked up by id among those this process still watches, so an expired
 * id drops out.
 */
class GeofencingEvent private constructor(
    val errorCode: Int,
    val geofenceTransition: Int,
    val triggeringGeofences: List<Geofence>?
) {
    fun hasError() = errorCode != NO_ERROR

    companion object {
        internal const val EXTRA_ERROR = "com.google.android.gms.location.GEOFENCE_ERROR"
        internal const val EXTRA_TRANSITION = "com.google.android.gms.location.GEOFENCE_TRANSITION"
        internal const val EXTRA_REQUEST_IDS = "com.google.android.gms.location.GEOFENCE_REQUEST_IDS"
        private const val NO_ERROR = -1

        /** Null for an intent that carries no geofencing event. */
        @JvmStatic
        fun fromIntent(intent: Intent): GeofencingEvent? {
            if (!intent.hasExtra(EXTRA_TRANSITION) && !intent.hasExtra(EXTRA_ERROR)) return null
            return GeofencingEvent(
                intent.getIntExtra(EXTRA_ERROR, NO_ERROR),
                intent.getIntExtra(EXTRA_TRANSITION, NO_ERROR),
                intent.getStringArrayExtra(EXTRA_REQUEST_IDS)?.mapNotNull { GeofencingClient.watched(it) }
            )
        }
    }
}
