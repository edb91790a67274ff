// Stand-in for Google Play services' GeofencingRequest: the geofences to watch and whether a
// device already inside one hears ENTER at once.
package com.google.android.gms.location

class GeofencingRequest private constructor(
    internal val geofences: List<Geofence>,
    internal val initialTrigger: Int
) {
    companion object {
        const val INITIAL_TRIGGER_ENTER = 1
    }

    class Builder {
        private val geofences = mutableListOf<Geofence>()
        private var initialTrigger = INITIAL_TRIGGER_ENTER

        fun setInitialTrigger(initialTrigger: Int) = apply { this.initialTrigger = initialTrigger }

        fun addGeofences(geofences: List<Geofence>) = apply { this.geofences.addAll(geofences) }

        /**
         * build accepts an empty list here; Play services throws when no geofence was added.
         */
        fun build() = GeofencingRequest(geofences.toList(), initialTrigger)
    }
}
