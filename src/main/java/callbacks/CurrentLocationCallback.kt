/*
 * A single-method listener that is handed a Location.
 */
package callbacks

import android.location.Location

interface CurrentLocationCallback {
    fun onLocation(location: Location)
}
