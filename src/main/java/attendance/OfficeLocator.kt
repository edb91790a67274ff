/*
 * Decides whether a device location counts as being at an office and routes attendance marking
 * from that, alongside map drawing and small device helpers. Every decision reads the shared
 * SessionState: the POI list in poiResponse, the boundary polygon, the token with employee type
 * and work location ID, the tag and the isActive flag. Some methods also write to it.
 * processAttendance is the entry point. It tests the location against the polygon with
 * isPointInPolygon and against POI radii with computeDistance, then calls frListener, opens an
 * office dialog through launchOfficeMarking or markSingleOffice, calls validateApi, or shows a
 * toast. The drawing helpers use a second colour pair when a circle or boundary matches the
 * session's work location.
 */
package attendance

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import callbacks.CurrentLocationCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.SphericalUtil
import com.ixnetec.R
import app.fennovio.LoadingIndicator
import app.fennovio.FennoVio
import java.io.File
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import listeners.ButtonClickListener
import listeners.FRListener
import networking.APIHelper
import networking.pojo.MarkInMarkOutRequest
import networking.pojo.PoiX
import app.session.SessionState
import common.GeoDefaults
import utils.CrossPlatformCrypt

/**
 * Office / POI domain logic
 */
object OfficeLocator {
    /**
     * Exposes the object to Java callers as a static field named instance, which is the same
     * object and not a copy.
     */
    @JvmField val instance = this

    /**
     * Returns 0 when [location] lies within the radius of any POI, -1 otherwise.
     * A POI without a radius gets a radius of 100.
     */
    private fun findPoiWithinRadius(location: Location): Int {
        // With no POI response or list yet, no office can match, so the result is -1. The poi list
        // itself must then be non-null, or the !! below throws.
        if (SessionState.poiResponse == null || SessionState.poiResponse!!.poiList == null) return -1
        val pois = SessionState.poiResponse!!.poiList?.poi!!
        for (i in pois.indices) {
            // A missing radius is written back as "100" into the shared POI object, so every later
            // reader of this POI sees 100 as well.
            if (pois[i].radius == null) {
                pois[i].radius = "100"
            }
            val poiLatLng = LatLng(pois[i].lat, pois[i].lon)
            val userLatLng = LatLng(location.latitude, location.longitude)
            // Returns on the first POI in range, so order doesn't matter because only 0 or -1
            // comes out. The radius string must parse as a number, or toFloat throws
            // NumberFormatException. Example: a POI 0.001° of latitude north of the user is about
            // 111 m away, so it misses with radius "100" and matches with "150".
            if (computeDistance(poiLatLng, userLatLng) <= pois[i].radius!!.toFloat()) {
                return 0
            }
        }
        return -1
    }

    fun addPoiToResponse() {
        // Builds the default POI from GeoDefaults, with subCategory carrying the work location ID.
        val poiX = PoiX(
            poiId = GeoDefaults.poiId(), name = GeoDefaults.name(), category = GeoDefaults.category(), fullAddress = GeoDefaults.fullAddress(), city = GeoDefaults.city(),
            state = GeoDefaults.state(), country = GeoDefaults.country(), lat = GeoDefaults.lat(), lon = GeoDefaults.lon(), radius = GeoDefaults.radius(),
            subCategory = GeoDefaults.workLocationId()
        )
        // Does nothing unless a POI list already exists, so this method only extends a list and
        // never creates one.
        if (SessionState.poiResponse == null || SessionState.poiResponse?.poiList == null
            || SessionState.poiResponse?.poiList?.poi == null
        ) return
        val list = SessionState.poiResponse?.poiList?.poi
        // index equals size, so add(index, …) appends at the end. The list is copied into a new
        // mutable list and the property is reassigned, which leaves the old list object unchanged.
        // Each call appends once more, which is why processAttendance sets isActive before
        // calling.
        val index = list?.size ?: 0
        SessionState.poiResponse?.poiList?.poi = list!!.toMutableList().apply { add(index, poiX) }
    }

    fun logDebug(context: Context, message: String?) {
        // Logs only in builds whose application info carries the debuggable flag, and a null
        // message is dropped.
        val isDebuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (isDebuggable && message != null) {
            Log.d("", message)
        }
    }

    /**
     * Validate via API call.
     * Business logic stays in APIHelper.validateAPI.
     */
    fun validateApi(originator: Int, context: Context, location: Location) {
        // The originator number is passed on as its decimal string, so 1 becomes "1".
        APIHelper.validateAPI("" + originator, context, location)
    }

    fun getOfficesNearby(location: Location): MutableList<PoiX> {
        val officesNearby: MutableList<PoiX> = mutableListOf()

        // No response or no list yields an empty list rather than null, so callers can test
        // isNotEmpty.
        if (SessionState.poiResponse == null || SessionState.poiResponse?.poiList == null) {
            return officesNearby
        }

        val pois = SessionState.poiResponse?.poiList?.poi!!

        for (poi in pois) {
            // use the office's own radius when it is set
            if (poi.radius != null) {
                // Distance here comes from the Maps utility's spherical distance in metres, not
                // from computeDistance. Unlike the other checks, this method does not write a
                // missing radius back.
                if (SphericalUtil.computeDistanceBetween(
                        LatLng(location.latitude, location.longitude),
                        LatLng(poi.lat, poi.lon)
                    ) <= poi.radius!!.toFloat()
                ) {
                    // Every POI in range is collected, so overlapping radii give several offices.
                    officesNearby.add(poi)
                }
            } else {
                // otherwise fall back to a radius of 100 metres
                if (SphericalUtil.computeDistanceBetween(
                        LatLng(location.latitude, location.longitude),
                        LatLng(poi.lat, poi.lon)
                    ) <= 100.0
                ) {
                    officesNearby.add(poi)
                }
            }
        }
        return officesNearby
    }

    /**
     * Returns true only when the POI whose poiId equals the token's work location ID lies within
     * its radius. The ID is compared as is, without the pipe replacement used for drawing. The
     * session POI list and token must be set, or the !! calls throw. A missing radius is stored
     * back as "100", as in findPoiWithinRadius.
     */
    fun isInWorkLocation(location: Location): Boolean {
        for (poi in SessionState.poiResponse!!.poiList?.poi!!) {
            val currentId = SessionState.token!!.response.workLocationId
            if (poi.poiId == currentId) {
                if (poi.radius == null) {
                    poi.radius = "100"
                }
                if (computeDistance(
                        LatLng(poi.lat, poi.lon),
                        LatLng(location.latitude, location.longitude)
                    ) <= poi.radius!!.toFloat()
                ) {
                    return true
                }
            }
        }
        return false
    }

    fun clearState() {
        // Resets the session fields the other methods read. Afterwards processAttendance returns
        // early, because the token, and with it empType, is null.
        SessionState.poiResponse = null
        SessionState.token = null
        SessionState.isActive = false
        SessionState.authResponse = null
        // Also dismisses any loader left open by a marking flow.
        LoadingIndicator.dismiss(null)
    }

    fun deleteFrAssets(context: Context) {
        try {
            // Removes the files directly inside filesDir/FRPAsset and then the directory itself.
            // Subdirectories are not walked into, and File.delete on a non-empty directory just
            // returns false.
            val fRPAssetDirectory = File(context.filesDir, "FRPAsset")
            if (fRPAssetDirectory.exists()) {
                // listFiles returns null on an I/O error. The resulting NullPointerException lands
                // in the catch below, like any other exception, and is only printed.
                for (file in fRPAssetDirectory.listFiles()!!) {
                    file.delete()
                }
                fRPAssetDirectory.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Calculation
    fun computeDistance(latLng1: LatLng, latLng2: LatLng): Float {
        val earthRadius = 6371000.0 // in meters
        val fromLat = latLng1.latitude
        val fromLng = latLng1.longitude
        val toLat = latLng2.latitude
        val toLng = latLng2.longitude
        // Haversine formula on a sphere of the radius above. Example: from (0,0) to (0.001,0),
        // dLat ≈ 1.745e-5 rad, a ≈ 7.6e-11, c ≈ 1.745e-5, so the distance is about 111 m.
        val dLat = Math.toRadians(toLat - fromLat)
        val dLng = Math.toRadians(toLng - fromLng)

        val a =
            (sin(dLat / 2) * sin(dLat / 2) +
                    cos(Math.toRadians(fromLat)) *
                    cos(Math.toRadians(toLat)) *
                    sin(dLng / 2) *
                    sin(dLng / 2))
        // atan2 of sqrt(a) and sqrt(1−a) gives the central angle. It stays defined at a = 1, for
        // antipodal points, where c becomes π.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return (earthRadius * c).toFloat()
    }

    // Maps Utils
    fun drawPoiOverlay(
        mContext: Context,
        poi: PoiX,
        circleRadius: Double,
        googleMap: GoogleMap
    ) {

        // Pipes in the work location ID become commas before the comparison, so "A|B" becomes
        // "A,B". A value with several IDs therefore matches only a poiId holding the same IDs
        // separated by commas.
        val workLocationIdWithPipes = SessionState.token?.response?.workLocationId
        val workLocationId = workLocationIdWithPipes?.let {
            Regex("\\|").replace(it, ",")
        }

        val poiLatLng = LatLng(poi.lat, poi.lon)

        val circleOptions = CircleOptions()
        circleOptions.center(poiLatLng)
        // circleRadius comes from the caller, in metres, and not from poi.radius.
        circleOptions.radius(circleRadius)
        // The work location circle gets the second colour pair, and every other POI gets the
        // default pair.
        if (workLocationId == poi.poiId) {
            circleOptions.fillColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_FILL_COLOR2))
            circleOptions.strokeColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_STROKE_COLOR2))
        } else {
            circleOptions.fillColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_FILL_COLOR))
            circleOptions.strokeColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_STROKE_COLOR))
        }
        circleOptions.strokeWidth(GeoDefaults.strokeWidth())
        googleMap.addCircle(circleOptions)

        val marker = MarkerOptions()
        marker.position(poiLatLng)
        // The category picks the icon. Unknown categories fall back to the office icon, the same
        // one used for the office category.
        when (poi.category) {
            GeoDefaults.officeCategory() -> marker.icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_office)
            )

            GeoDefaults.towerCategory() -> marker.icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_tower)
            )

            GeoDefaults.cartCategory() -> marker.icon(
                BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_cart)
            )

            else -> marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_office))
        }

        // The !! throws if the map returns no marker.
        googleMap.addMarker(marker.title(poi.name).snippet(poi.fullAddress))!!

        // A POI whose ID equals the rcp_worlocation_id string resource gets a second marker from
        // addWorkLocationMarker, placed at the same position.
        if (poi.poiId == mContext.getString(R.string.rcp_worlocation_id)) {
            addWorkLocationMarker(mContext, poi, googleMap)
        }
    }

    fun addWorkLocationMarker(context: Context?, poi: PoiX, googleMap: GoogleMap) {
        // Add a custom logo marker at the given POI
        poi.let {
            // Adds one more marker at the POI with its own icon, reusing the POI's name as title
            // and its address as snippet.
            val location = LatLng(it.lat, it.lon)
            val marker = MarkerOptions()
            marker.position(location)
            marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_jiobig))
            marker.title(poi.name).snippet(poi.fullAddress)
            googleMap.addMarker(marker)
        }
    }

    fun drawBoundary(mContext: Context, bounds: ArrayList<LatLng>, map: GoogleMap?): Polygon? {
        // Uses the same pipe-to-comma rewrite as drawPoiOverlay, but toString is applied first. A
        // missing ID therefore becomes the text "null", which matches none of the resource IDs
        // below and gives the default colours.
        val workLocationIdWithPipes = SessionState.token?.response?.workLocationId
        val workLocationId =
            Regex("\\|")
                .replace(workLocationIdWithPipes.toString(), ",")

        val polygonOptions = PolygonOptions()
        // Vertices are added in list order, and the boundary is outlined in that order.
        for (i in bounds.indices) {
            polygonOptions.add(bounds[i])
        }
        polygonOptions.strokeWidth(GeoDefaults.strokeWidth())
        // The second colour pair is used when the work location ID equals any one of the six
        // listed string resources.
        if (workLocationId == mContext.getString(R.string.rcp_poi_id) || workLocationId == mContext.getString(
                R.string.RCP_FO
            )
            || workLocationId == mContext.getString(R.string.RCP_SHQ) || workLocationId == mContext
                .getString(R.string.TAMIL_poi_id)
            || workLocationId == mContext.getString(R.string.IBC2_poi_id) || workLocationId == mContext
                .getString(R.string.IBC_poi_id)
        ) {
            polygonOptions.fillColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_FILL_COLOR2))
            polygonOptions.strokeColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_STROKE_COLOR2))
        } else {
            polygonOptions.fillColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_FILL_COLOR))
            polygonOptions.strokeColor(mContext.resources.getColor(R.color.DEFAULT_GOOGLE_MAPS_USER_LOCATION_CERTAINTY_CIRCLE_STROKE_COLOR))
        }
        // Returns null and draws nothing when no map is given. The polygon is returned to the
        // caller and not stored anywhere here.
        return map?.addPolygon(polygonOptions)
    }

    fun requestCurrentLocation(context: Context, getLocation: CurrentLocationCallback) {
        val fusedLocationClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)
        // Only request the location when a location permission is granted
        if (ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Without either permission the method returns, and the callback never fires.
            return
        }
        // Asks once for a fresh high-accuracy fix with no cancellation token. Only a success
        // listener is attached, so a failed request ends without calling getLocation, the same as
        // a null location.
        fusedLocationClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener { location: Location? ->
                // The current location can be null
                if (location != null) {
                    getLocation.onLocation(location)
                }
            }
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm: InputMethodManager? =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 asks for no special hide behaviour.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isGpsEnabled(context: Context): Boolean {
        // Checks the GPS provider only, so a device with just network location enabled returns
        // false.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun hasLocationPermission(context: Context): Boolean {
        // Either fine or coarse permission is enough, which is the same test
        // requestCurrentLocation makes before asking for a fix.
        return ContextCompat.checkSelfPermission(
            context, android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            context, android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isPointInPolygon(point: LatLng, polygon: Polygon): Boolean {
        // Reads the points of the drawn Maps polygon. An empty point list leaves the loop unrun,
        // so the result is false.
        val polyPoints: List<LatLng> = polygon.getPoints()

        // Ray casting: every edge crossed to the left of the point flips the result
        var result = false
        var i = 0
        var j = polyPoints.size - 1
        while (i < polyPoints.size) {
            val p1 = polyPoints.get(i)
            val p2 = polyPoints.get(j)

            // Longitude is the ray axis. An edge counts only when its ends lie on opposite sides
            // of the point's longitude, with one strictly below and one at or above. That also
            // guarantees the two longitudes differ, so the division below can't be by zero.
            if ((p1.longitude < point.longitude && p2.longitude >= point.longitude) ||
                (p2.longitude < point.longitude && p1.longitude >= point.longitude)
            ) {
                // x is the edge's latitude at the point's longitude, and a crossing flips the
                // result only when it lies at a lower latitude. Example: with corners
                // (0,0),(0,2),(2,2),(2,0) and point (1,1), edge (0,2)–(0,0) crosses at latitude 0
                // < 1 and flips the result to true. Edge (2,0)–(2,2) crosses at 2 and doesn't, so
                // the point is inside.
                val x = p1.latitude + (point.longitude - p1.longitude) / (p2.longitude - p1.longitude) *
                        (p2.latitude - p1.latitude)
                if (x < point.latitude) {
                    result = !result
                }
            }
            // j trails i, so each pass checks the edge from the previous vertex to the current
            // one. The first pass checks the edge from the last vertex to the first, which closes
            // the ring.
            j = i
            i++
        }
        return result
    }

    fun isPointInPolygonList(point: LatLng, polygon: List<LatLng>): Boolean {
        // Applies the same ray test to a plain point list, with x as latitude and y as longitude.
        // Here crossings count when they lie at a higher latitude than the point, the mirror of
        // isPointInPolygon. For the same square and point (1,1), it finds one crossing at latitude
        // 2 and returns true.
        val x = point.latitude
        val y = point.longitude
        var inside = false
        run {
            var i = 0
            var j = polygon.size - 1
            while (i < polygon.size) {
                val xi = polygon.get(i).latitude
                val yi = polygon.get(i).longitude
                val xj = polygon.get(j).latitude
                val yj = polygon.get(j).longitude

                // Ray casting: toggle on each edge the horizontal ray crosses
                val intersect = ((yi > y) != (yj > y))
                        && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)
                // The test (yi > y) != (yj > y) means yi ≠ yj whenever the division runs.
                if (intersect) inside = !inside
                // Assigns the old i to j, then increments i.
                j = i++
            }
        }
        return inside
    }


    /**
     * Main marking logic — handles NF, F, and MO employee types.
     */
    fun processAttendance(
        context: Activity,
        originator: Int,
        location: Location,
        frListener: FRListener
    ) {
        // Before routing, a location inside the session polygon upgrades an inactive session once
        // by setting isActive and appending the default POI through addPoiToResponse. Employee
        // types are compared with literal strings here, while the when below compares them with
        // string resources.
        if (SessionState.polygon != null && isPointInPolygon(
                LatLng(location.latitude, location.longitude),
                SessionState.polygon!!
            )
            && (!SessionState.isActive)
            && (SessionState.token?.response?.empType.equals("NF")
                    || SessionState.token?.response?.empType.equals("F")
                    || SessionState.token?.response?.empType.equals("MO"))
        ) {
            // For the literal type NF, this upgrade happens only when the work location ID is
            // exactly N0000001. The other two types always qualify.
            if (SessionState.token?.response?.empType.equals("NF")) {
                if (SessionState.token?.response?.workLocationId.toString()
                        .run { this == "N0000001" }
                ) {
                    SessionState.isActive = true
                    addPoiToResponse()
                }
            } else {
                SessionState.isActive = true
                addPoiToResponse()
            }
        }
        // A missing token or type ends the call here with nothing shown.
        val empType = SessionState.token?.response?.empType ?: return
        // Each branch ends in frListener.isFrNeeded(true), an office dialog through
        // launchOfficeMarking or markSingleOffice, validateApi, or a toast. The direct paths need
        // an empty trimmed tag and frenabled false in the login flow; any tag, or frenabled true,
        // goes to the listener instead. frenabled is read with !!, so token.loginFlow must be set.
        when {
            empType == context.getString(R.string.NF) -> {
                // For type NF with a POI response but no list, only the polygon decides, and even
                // inside it the work location ID must be N0000001.
                if (SessionState.poiResponse != null) {
                    if (SessionState.poiResponse!!.poiList == null) {
                        // This pair of let calls is true only when a polygon is set and the point
                        // lies inside it. A null polygon makes the first comparison false.
                        if (SessionState.polygon?.let {
                                isPointInPolygon(
                                    LatLng(location.latitude, location.longitude),
                                    it
                                )
                            } != null
                            && SessionState.polygon?.let {
                                isPointInPolygon(
                                    LatLng(location.latitude, location.longitude),
                                    it
                                )
                            }!!
                        ) {
                            if (SessionState.token?.response?.workLocationId.toString() != "N0000001") {
                                showToast(context.getString(R.string.outside_office), context)
                                return
                            }
                            if (SessionState.tag.trim().isEmpty()) {
                                if (!SessionState.token?.loginFlow?.frenabled!!) {
                                    markSingleOffice(originator.toString(), context, location)
                                } else {
                                    frListener.isFrNeeded(true)
                                }
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            // Outside the polygon, or with no polygon, the message is
                            // offices_empty rather than outside_office.
                            showToast(context.getString(R.string.offices_empty), context)
                        }
                        return
                    }
                    // With a POI list, NF users must be within the radius of their own work
                    // location POI. A match opens the list dialog through launchOfficeMarking, not
                    // markSingleOffice.
                    if (isInWorkLocation(location)) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                launchOfficeMarking(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else {
                        showToast(context.getString(R.string.outside_office), context)
                    }
                } else {
                    // With no POI response at all, the polygon alone decides. On the direct path
                    // inside it, markSingleOffice finds no nearby offices and shows
                    // unable_to_locate_office.
                    if (SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        } != null
                        && SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        }!!
                    ) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                markSingleOffice(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else {
                        showToast(context.getString(R.string.outside_office), context)
                    }
                }
            }

            // Type F with a POI response tries, in order, any POI radius, then the polygon, then
            // validateApi. This branch never ends in a toast from this method.
            empType == context.getString(R.string.F) -> {
                if (SessionState.poiResponse != null) {
                    if (findPoiWithinRadius(location) != -1) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                launchOfficeMarking(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else if (SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        } != null &&
                        SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        }!!
                    ) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                // Here the loader is shown before markSingleOffice, which the NF
                                // and MO branches don't do; markSingleOffice hides it.
                                LoadingIndicator.show(context)
                                markSingleOffice(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else {
                        // Neither a radius nor the polygon matched, so the location is passed to
                        // validateApi with the loader shown.
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                LoadingIndicator.show(context)
                                validateApi(originator, context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    }
                } else {
                    // With no POI response, the polygon is tried first and validateApi otherwise,
                    // and the loader is shown before either direct call.
                    if (SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        } != null &&
                        SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        }!!
                    ) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                LoadingIndicator.show(context)
                                markSingleOffice(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                LoadingIndicator.show(context)
                                validateApi(originator, context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    }
                }
            }

            // Type MO without a POI response relies on the polygon only, and shows offices_empty
            // otherwise.
            empType == context.getString(R.string.MO) -> {
                if (SessionState.poiResponse == null) {
                    if (SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        } != null &&
                        SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        }!!
                    ) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                markSingleOffice(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else {
                        showToast(context.getString(R.string.offices_empty), context)
                    }
                    return
                }
                // With a list, MO users may be within any POI radius, not only their work
                // location, and get the list dialog. A miss shows outside_office.
                if (SessionState.poiResponse?.poiList != null) {
                    if (findPoiWithinRadius(location) != -1) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                launchOfficeMarking(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else {
                        showToast(context.getString(R.string.outside_office), context)
                    }
                } else {
                    // A response without a list falls back to the polygon, as in the no-response
                    // case.
                    if (SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        } != null &&
                        SessionState.polygon?.let {
                            isPointInPolygon(
                                LatLng(location.latitude, location.longitude),
                                it
                            )
                        }!!
                    ) {
                        if (SessionState.tag.trim().isEmpty()) {
                            if (!SessionState.token?.loginFlow?.frenabled!!) {
                                markSingleOffice(originator.toString(), context, location)
                            } else {
                                frListener.isFrNeeded(true)
                            }
                        } else {
                            frListener.isFrNeeded(true)
                        }
                    } else {
                        showToast(context.getString(R.string.offices_empty), context)
                    }
                }
            }
        }
    }

    fun launchOfficeMarking(action: String, context: Context, location: Location) {
        // Passes every office in range to the dialog, even when that list is empty. The tag picks
        // the terminal variant of the list dialog over the plain one.
        val officesNearby = getOfficesNearby(location)
        if (officesNearby != null) {
            Log.d("SelectedItem", "list of offices $officesNearby")
            if (SessionState.tag.trim().isEmpty()) {
                FennoVio.showOfficeListDialog(
                    "", "false", action, context, officesNearby
                )
            } else {
                FennoVio.showTerminalOfficeListDialog(
                    "", "false", action, context, officesNearby
                )
            }
        }
    }

    fun markSingleOffice(action: String, context: Context, location: Location) {
        // The F callers show the loader first. Nothing here waits on a request, so it is hidden
        // before any dialog or message.
        LoadingIndicator.hide()
        val officesNearby = getOfficesNearby(location)
        // With no nearby office, unable_to_locate_office is shown.
        if (officesNearby.isNotEmpty()) {
            if (officesNearby.isNotEmpty()) {
                // With several offices, the user picks one from the list dialog, plain or terminal
                // depending on the tag, as in launchOfficeMarking.
                if (officesNearby.size > 1) {
                    Log.d("SelectedItem", "list of offices $officesNearby")
                    if (SessionState.tag.trim().isEmpty()) {
                        FennoVio.showOfficeListDialog(
                            "", "false", action, context, officesNearby
                        )
                    } else {
                        FennoVio.showTerminalOfficeListDialog(
                            "", "false", action, context, officesNearby
                        )
                    }
                } else {
                    try {
                        // With exactly one office, its address dialog is shown, and the marking
                        // request is sent only when the dialog's button fires onViewClick.
                        val office = officesNearby[0]
                        FennoVio.showOfficesAddressDialog(
                            action,
                            office.poiId,
                            office.fullAddress,
                            context,
                            object : ButtonClickListener {
                                override fun onViewClick() {
                                    LoadingIndicator.show(context)
                                    // The request captures the location given to markSingleOffice,
                                    // not a fresh fix taken at click time. Latitude, longitude and
                                    // the office address go through
                                    // CrossPlatformCrypt.crossPlatformEncryption. Action, city,
                                    // country, state and poiId go as is, with the literal "false"
                                    // and an empty last field.
                                    val request = MarkInMarkOutRequest(
                                        action, office.city,
                                        office.country, "false",
                                        CrossPlatformCrypt.crossPlatformEncryption(location.latitude.toString()),
                                        CrossPlatformCrypt.crossPlatformEncryption(office.fullAddress),
                                        CrossPlatformCrypt.crossPlatformEncryption(location.longitude.toString()),
                                        office.state, office.poiId, ""
                                    )
                                    // The loader shown just above is not hidden in this method.
                                    APIHelper.doMarkInMarkOut(
                                        context, request, ""
                                    )
                                }
                            })
                    } catch (_: IndexOutOfBoundsException) {
                    }
                }
            }
        } else {
            showToast(context.getString(R.string.unable_to_locate_office), context)
        }
    }

    fun showToast(msg: String, context: Context) {
        val toast = android.widget.Toast.makeText(
            context, msg,
            android.widget.Toast.LENGTH_SHORT
        )
        // Centres the short toast on screen instead of at the default bottom position.
        toast.setGravity(android.view.Gravity.CENTER, 0, 0)
        toast.show()
    }

}
