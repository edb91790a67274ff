// Stand-in for Google Play services' Geofence: a circle around a point that GeofencingClient
// watches for the transitions asked for.
package com.google.android.gms.location

class Geofence private constructor(
    val requestId: String,
    internal val latitude: Double,
    internal val longitude: Double,
    internal val radius: Float,
    internal val expirationDuration: Long,
    internal val transitionTypes: Int
) {
    companion object {
        const val GEOFENCE_TRANSITION_ENTER = 1
        const val GEOFENCE_TRANSITION_EXIT = 2
        const val NEVER_EXPIRE = -1L
    }

    class Builder {
        private var requestId = ""
        private var latitude = 0.0
        private var longitude = 0.0
        private var radius = 0f
        private var expirationDuration = NEVER_EXPIRE
        private var transitionTypes = 0

        fun setRequestId(requestId: String) = apply { this.requestId = requestId }

        fun setCircularRegion(latitude: Double, longitude: Double, radius: Float) = apply {
            this.latitude = latitude
            this.longitude = longitude
            this.radius = radius
        }

        fun setExpirationDuration(millis: Long) = apply { expirationDuration = millis }

        fun setTransitionTypes(types: Int) = apply { transitionTypes = types }

        /**
         * build never checks its fields here, unlike Play services, which throws
         * IllegalArgumentException when no request id, region or transitions were set.
         */
        fun build() = Geofence(requestId, latitude, longitude, radius, expirationDuration, transitionTypes)
    }
}
