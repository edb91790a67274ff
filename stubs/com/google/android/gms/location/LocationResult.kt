// Stand-in for Google Play services' LocationResult: the locations of one update.
package com.google.android.gms.location

import android.location.Location

class LocationResult(val locations: List<Location>)
