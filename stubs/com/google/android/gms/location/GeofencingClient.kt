// Stand-in for Google Play services' GeofencingClient: watches the geofences of the whole process
// on the location updates of android.location.LocationManager and sends each ENTER or EXIT to the
// PendingIntent the geofence was added with. Adding a request id again replaces its geofence.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Geofences live only in this process's memory and are checked against each GPS or network fix as
 * it arrives, unlike Play services, which watches them in its own process so they outlive the
 * app's process. The returned Task is already complete when addGeofences returns, where Play
 * services completes it later.
 */
@SuppressLint("MissingPermission")
class GeofencingClient(context: Context) {
    private val context = context.applicationContext ?: context

    fun addGeofences(request: GeofencingRequest, pendingIntent: PendingIntent): Task<Void> {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            return Tasks.forException(ApiException(Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)))
        }
        try {
            Monitor.add(context, manager, providers, request, pendingIntent)
        } catch (e: SecurityException) {
            return Tasks.forException(e)
        }
        return Tasks.forResult(null)
    }

    private class Watched(
        val geofence: Geofence,
        val intent: PendingIntent,
        val expiresAt: Long,
        val enterAtOnce: Boolean,
        var inside: Boolean? = null
    )

    private object Monitor : android.location.LocationListener {
        val watched = LinkedHashMap<String, Watched>()
        private var manager: LocationManager? = null
        private lateinit var context: Context

        fun add(
            context: Context,
            manager: LocationManager,
            providers: List<String>,
            request: GeofencingRequest,
            intent: PendingIntent
        ) {
            this.context = context
            val now = SystemClock.elapsedRealtime()
            val enterAtOnce = request.initialTrigger and GeofencingRequest.INITIAL_TRIGGER_ENTER != 0
            request.geofences.forEach {
                val expiresAt = if (it.expirationDuration < 0) Long.MAX_VALUE else now + it.expirationDuration
                watched[it.requestId] = Watched(it, intent, expiresAt, enterAtOnce)
            }
            if (this.manager !== manager) {
                providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, this, Looper.getMainLooper()) }
                this.manager = manager
            }
            providers.mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.elapsedRealtimeNanos }?.let { onLocationChanged(it) }
        }

        override fun onLocationChanged(location: Location) {
            val now = SystemClock.elapsedRealtime()
            // Expired geofences are dropped only when a fix arrives; with no fixes they stay
            // watched, and their ids still resolve in GeofencingEvent.
            watched.values.removeAll { it.expiresAt <= now }
            val events = LinkedHashMap<Pair<PendingIntent, Int>, MutableList<String>>()
            for (w in watched.values) {
                val result = FloatArray(1)
                Location.distanceBetween(
                    location.latitude, location.longitude,
                    w.geofence.latitude, w.geofence.longitude, result
                )
                val inside = result[0] <= w.geofence.radius
                val transition = when {
                    inside && (w.inside == false || (w.inside == null && w.enterAtOnce)) ->
                        Geofence.GEOFENCE_TRANSITION_ENTER
                    !inside && w.inside == true -> Geofence.GEOFENCE_TRANSITION_EXIT
                    else -> 0
                }
                w.inside = inside
                if (transition != 0 && w.geofence.transitionTypes and transition != 0) {
                    events.getOrPut(w.intent to transition) { mutableListOf() }.add(w.geofence.requestId)
                }
            }
            events.forEach { (key, ids) ->
                key.first.send(
                    context, 0, Intent()
                        .putExtra(GeofencingEvent.EXTRA_TRANSITION, key.second)
                        .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, ids.toTypedArray())
                )
            }
        }

        /** With every provider off the geofences can't be watched: they end with an error event. */
        override fun onProviderDisabled(provider: String) {
            val manager = manager ?: return
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            ) return
            watched.values.map { it.intent }.distinct().forEach {
                it.send(context, 0, Intent().putExtra(GeofencingEvent.EXTRA_ERROR, GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE))
            }
            watched.clear()
            manager.removeUpdates(this)
            this.manager = null
        }
    }

    internal companion object {
        fun watched(requestId: String): Geofence? = Monitor.watched[requestId]?.geofence
    }
}
