// Stand-in for Google Play services' LocationServices (com.google.android.gms.location): hands out
// the location and geofencing clients, which here run on android.location.LocationManager.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)

    @JvmStatic
    fun getGeofencingClient(context: Context) = GeofencingClient(context)
}
