package callbacks

import android.location.Location

interface LocationCallback2 {
    fun onLocation(location: Location)
}
