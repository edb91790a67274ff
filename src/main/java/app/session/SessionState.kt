/*
 * Process-wide mutable session values kept in a singleton. GeoFenceSDK.createGeoFence reads
 * poiResponse here, so its POIs are fenced only if it is set before that call.
 */
package app.session

import com.google.android.gms.maps.model.Polygon
import listeners.AttendanceListener
import networking.pojo.AuthenticateFRResponse
import networking.pojo.CustomPOIResponse
import networking.pojo.GetTokenResponse

object SessionState {
    var poiResponse: CustomPOIResponse? = null
    var token: GetTokenResponse? = null
    var authResponse: AuthenticateFRResponse? = null
    var polygon: Polygon? = null

    var isActive = false

    var listener: AttendanceListener? = null
    var tag : String = ""
}
