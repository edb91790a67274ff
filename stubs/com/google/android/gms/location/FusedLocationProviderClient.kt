// Stand-in for Google Play services' FusedLocationProviderClient: answers from the device's own
// providers through android.location.LocationManager, the most accurate enabled one first.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.os.CancellationSignal
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

@SuppressLint("MissingPermission")
class FusedLocationProviderClient(context: Context) {
    private val context = context.applicationContext ?: context
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun providers() = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .filter { manager.isProviderEnabled(it) }

    /** A fresh fix, or null when location is off or none comes in time. */
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location> {
        // The priority argument is ignored. The fix always comes from GPS when it is enabled, then
        // network, unlike Play services, which weighs the priority.
        val provider = providers().firstOrNull() ?: return Tasks.forResult(null)
        val source = TaskCompletionSource<Location>()
        val signal = CancellationSignal()
        cancellationToken?.onCanceledRequested { signal.cancel() }
        LocationManagerCompat.getCurrentLocation(
            manager, provider, signal, ContextCompat.getMainExecutor(context)
        ) { source.trySetResult(it) }
        return source.task
    }

    /** The newest fix any provider holds, or null. */
    val lastLocation: Task<Location>
        get() = Tasks.forResult(manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.elapsedRealtimeNanos })

    /**
     * The request is ignored: every enabled provider reports with no minimum time or distance,
     * whereas Play services paces updates by the LocationRequest.
     */
    fun requestLocationUpdates(
        request: LocationRequest,
        callback: LocationCallback,
        looper: Looper?
    ): Task<Void> {
        providers().forEach {
            manager.requestLocationUpdates(it, 0L, 0f, { location: Location ->
                callback.onLocationResult(LocationResult(listOf(location)))
            }, looper ?: Looper.getMainLooper())
        }
        return Tasks.forResult(null)
    }
}
