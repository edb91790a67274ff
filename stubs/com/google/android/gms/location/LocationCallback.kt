// Stand-in for Google Play services' LocationCallback: receives the updates asked for with
// FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location

/**
 * Only onLocationResult is here; Play services also has onLocationAvailability.
 */
abstract class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}
