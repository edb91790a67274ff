/*
 * Shows a Google Map of the user's position, fixed boundary polygons and server-supplied offices,
 * and starts attendance marking from it. Each resume checks GPS, fetches a session token if
 * SessionState lacks one, then gets location permission and a fix; each fix re-enters onMapReady,
 * which draws the marker and boundaries and stores the chosen polygon in SessionState. The proceed
 * button passes the location to OfficeLocator.processAttendance, whose FRListener may open the
 * registration or authentication camera screens. A successful authentication returns through
 * onActivityResult, which picks an attendance path by the token's empType and tests the location
 * against SessionState.polygon or its POI list.
 */
package com.ixnetec.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import app.fennovio.LoadingIndicator
import app.fennovio.FennoVio
import app.session.SessionState

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.ixnetec.R

import aldaDex.frclasses.AuthenticationCameraActivity
import aldaDex.frclasses.RegistrationCameraActivity

import listeners.FRListener

import valsanix.ValsaNix

import networking.APIHelper
import networking.NetworkingHelper
import networking.pojo.CustomPOIResponse
import networking.pojo.GetTokenRequest
import networking.pojo.GetTokenRequestX
import networking.pojo.GetTokenResponse

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import utils.DeviceInfoHelper
import common.GeoDefaults
import attendance.OfficeLocator

import callbacks.CurrentLocationCallback

/**
 * The activity is its own map callback and click listener: init passes this to getMapAsync and to
 * the four clickable views, so onMapReady and onClick below receive those events.
 */
class MapActivity : AppCompatActivity(), OnMapReadyCallback, View.OnClickListener {
    /**
     * Request code for the location permission dialog, answered in onRequestPermissionsResult. It
     * shares its value with AUTHCODE without clashing, because permission results and activity
     * results arrive through separate callbacks.
     */
    private val REQUESTLOCATION = 10001
    /**
     * Request code for the authentication camera screen; onActivityResult runs the attendance
     * check only for this code with RESULT_OK.
     */
    internal val AUTHCODE = 10001
    /**
     * Request code for the registration camera screen; a RESULT_OK for it chains straight into the
     * authentication screen.
     */
    internal val REGCODE = 10002
    /**
     * Last fix from locateUserLocation or fetchCurrentLocation, null until the first one arrives.
     * The doAttendanceFor* methods dereference it with !!, so they must only run after a fix has
     * been stored here.
     */
    var userCurrentLocation: Location? = null
    private var fusedLocationProvider: FusedLocationProviderClient? = null
    /**
     * Set only in onMapReady. fetchCurrentLocation checks isInitialized before using it, but
     * locateUserLocation and drawOffices use it directly and so need the map to be ready first.
     */
    private lateinit var googleMap: GoogleMap
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var ivBack: ImageView
    private lateinit var ivMe: ImageView
    /**
     * Set to true by every branch of onMapReady once a location is known.
     */
    var isPolygonDrawn = false
    /**
     * Boundary rings built by the initialize*Bounds methods during init; each list repeats its
     * first point at the end, and onMapReady passes them to OfficeLocator.drawBoundary with !!.
     */
    var rcpBoundsX: ArrayList<LatLng>? = null
    var bangaloreBoundsX: ArrayList<LatLng>? = null
    var tamilBoundsX: ArrayList<LatLng>? = null

    lateinit var btnProceed: Button
    private lateinit var ivOffices: ImageView


    /**
     * Attendance path used when empType matches the F string. A location inside
     * SessionState.polygon goes to markSingleOffice; anything else, including a null polygon, goes
     * to validateApi. The loading indicator is shown in both branches and is not hidden here.
     */
    private fun doAttendanceForF(action: String) {
        //validate whether the user location is within the boundary
        val boundary = SessionState.polygon
        // A missing polygon counts as outside, so the validateApi branch is taken.
        val isPolygonDraw = if (boundary != null) {
            OfficeLocator.isPointInPolygon(LatLng(userCurrentLocation!!.latitude, userCurrentLocation!!.longitude), boundary)
        } else {
            false
        }

        if (isPolygonDraw) {
            LoadingIndicator.show(this@MapActivity)
            OfficeLocator.markSingleOffice(action, this@MapActivity, userCurrentLocation!!)
        } else {
            LoadingIndicator.show(this@MapActivity)
            // action.toInt() throws NumberFormatException if ValsaNix.action is not an integer
            // string; markSingleOffice above takes the string as it is.
            OfficeLocator.validateApi(action.toInt(), this, userCurrentLocation!!)
        }
    }

    /**
     * Attendance path for the MO empType: inside the polygon marks the single office directly,
     * otherwise OfficeLocator.launchOfficeMarking lets the user pick an office. Unlike
     * doAttendanceForF, no loading indicator is shown.
     */
    private fun doAttendanceForMO(action: String) {
        //validate user location against the boundary, otherwise offer office selection
        val boundary = SessionState.polygon
        // As in doAttendanceForF, a null polygon is treated as outside, which leads to the
        // office-marking branch.
        val isPolygonDraw = if (boundary != null) {
            OfficeLocator.isPointInPolygon(LatLng(userCurrentLocation!!.latitude, userCurrentLocation!!.longitude), boundary)
        } else {
            false
        }
        if (isPolygonDraw) {
            OfficeLocator.markSingleOffice(action, this@MapActivity, userCurrentLocation!!)
        } else {
            OfficeLocator.launchOfficeMarking(action, this@MapActivity, userCurrentLocation!!)
        }

    }

    /**
     * Attendance path for the NF empType. When a POI list has been loaded, only isInWorkLocation
     * decides, and the polygon is not consulted. Without a POI list, only a location inside the
     * polygon is marked; in every other case the method returns without feedback.
     */
    private fun doAttendanceForNF(action: String) {
        // The check is on the presence of poiList, not on whether it has entries.
        if (SessionState.poiResponse != null && SessionState.poiResponse!!.poiList != null) {
            val isAttendanceNeeded = OfficeLocator.isInWorkLocation(userCurrentLocation!!)
            // False means the user is outside every work location, and the method just returns.
            if (isAttendanceNeeded) {
                OfficeLocator.launchOfficeMarking(action, this@MapActivity, userCurrentLocation!!)
            } else {
                return
            }
        } else {
            //only polygon
            val boundary = SessionState.polygon
            val isPolygonDraw = if (boundary != null) {
                OfficeLocator.isPointInPolygon(LatLng(userCurrentLocation!!.latitude, userCurrentLocation!!.longitude), boundary)
            } else {
                false
            }
            if (isPolygonDraw) {
                OfficeLocator.markSingleOffice(action, this@MapActivity, userCurrentLocation!!)
            }
            return
        }
    }

    private fun drawOffices() {
        if (SessionState.poiResponse != null && SessionState.poiResponse?.poiList != null) {
            if (SessionState.poiResponse?.poiList?.poi?.size!! > 0) {
                SessionState.poiResponse?.poiList?.poi?.forEach {
                    if (it.radius != null) {
                        OfficeLocator.drawPoiOverlay(applicationContext, it, it.radius?.toDouble()!!, googleMap)
                    } else {
                        OfficeLocator.drawPoiOverlay(applicationContext, it, 100.0, googleMap)
                    }
                }
            }
        }

    }

    /**
     * Requests the offices near userCurrentLocation as a "lat,lng" string, for example 19.12 and
     * 73.01 give "19.12,73.01". With no fix yet, the safe calls make each part the text "null".
     * isOfficeClick chooses whether a successful response is drawn (false) or only stored (true),
     * and is passed on to the token refresh listener.
     */
    internal fun getUserOffices(isOfficeClick: Boolean) {
        LoadingIndicator.show(this@MapActivity)
        val apiServices = NetworkingHelper.getInstance(applicationContext)
        apiServices.getCustomPOI(
            userCurrentLocation?.latitude.toString() + ',' + userCurrentLocation?.longitude.toString()
        )
            .enqueue(object : Callback<CustomPOIResponse> {
                // Network or conversion failure: the indicator is hidden and the error only
                // logged; poiResponse keeps its previous value.
                override fun onFailure(call: Call<CustomPOIResponse>, e: Throwable) {
                    LoadingIndicator.hide()
                    OfficeLocator.logDebug(applicationContext, e.toString())
                }

                // Retrofit on Android delivers this on the main thread, so drawOffices can touch
                // the map directly.
                override fun onResponse(
                    call: Call<CustomPOIResponse>,
                    response: Response<CustomPOIResponse>
                ) {
                    LoadingIndicator.hide()
                    // A non-2xx HTTP status falls through with only the indicator hidden.
                    if (response.isSuccessful) {
                        if (response.body()?.code == GeoDefaults.successCode()) {
                            OfficeLocator.logDebug(applicationContext, response.toString())
                            // Stored before drawOffices, which reads its data from SessionState
                            // rather than from this response.
                            SessionState.poiResponse = response.body()
                            if (!isOfficeClick) {
                                drawOffices()
                            } else {
                                LoadingIndicator.hide()
                            }

                        } else {
                            // The response codes compared here come from GeoDefaults; a code that
                            // matches none of the three is ignored.
                            if (response.body()?.code == GeoDefaults.tokenExpiredCode()) {
                                // retry loading the offices once the token is refreshed
                                APIHelper.callRefreshToken(
                                    applicationContext,
                                    TokenRefreshStatusListener(this@MapActivity, isOfficeClick)
                                )
                            } else if (response.body()?.code == GeoDefaults.requestedCode()) {
                                // Without a registered requestListener, the safe call does
                                // nothing.
                                ValsaNix.requestListener?.onRequested()
                            }
                        }
                    }
                }
            })


    }

    /**
     * Obtains the session token by posting a GetTokenRequest built from fixed device fields,
     * DeviceInfoHelper.deviceId() and ValsaNix.token. Success starts the location flow and stores
     * the token in SessionState; every failure path shows a toast when it has a message and
     * finishes the activity.
     */
    private fun getUserToken() {
        val accessToken = GetTokenRequestX(
            deviceId = "123",
            deviceIdType = "A",
            devicePin = DeviceInfoHelper.deviceId(),
            cookie = ValsaNix.token
        )
        val request = GetTokenRequest(
            GetTokenRequest = accessToken
        )

        // Gson serialises the request object, and the JSONObject round trip yields the JSON string
        // that getUserToken sends as the body.
        val rootObj = JSONObject(Gson().toJson(request))

        val apiServices = NetworkingHelper.getInstance(applicationContext)
        apiServices.getUserToken(rootObj.toString()).enqueue(object : Callback<GetTokenResponse> {
            // Any transport failure ends the screen, since the map flow cannot continue without a
            // token.
            override fun onFailure(call: Call<GetTokenResponse>, e: Throwable) {
                LoadingIndicator.hide()
                OfficeLocator.logDebug(applicationContext, e.toString())
                OfficeLocator.showToast(getString(R.string.failsession), applicationContext)
                finish()
            }

            override fun onResponse(
                call: Call<GetTokenResponse>,
                response: Response<GetTokenResponse>
            ) {
                LoadingIndicator.hide()
                if (response.isSuccessful) {
                    if (response.body()?.code == GeoDefaults.successCode()) {
                        // Starts permission and location handling; onMapReady, reached after the
                        // fix, reads SessionState.token to choose which boundary to use.
                        setCurrentLocationOnMap()
                        response.body()?.let {
                            SessionState.token = it
                        }

                        OfficeLocator.logDebug(
                            applicationContext,
                            SessionState.token.toString()
                        )
                    } else {
                        response.body()?.message?.let {
                            OfficeLocator.showToast(
                                it,
                                applicationContext
                            )
                        }
                        finish()
                    }
                } else {
                    // A non-2xx HTTP status gives the generic session-failure toast and closes the
                    // screen.
                    OfficeLocator.showToast(getString(R.string.failsession), applicationContext)
                    finish()
                }
            }

        })
    }


    /**
     * Initialization of the Google Map fragment and the views
     */
    private fun init() {

        // The cast needs the layout to declare mapFragment as a SupportMapFragment; setContentView
        // must have run first.
        mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment

        // Request the Google Map
        mapFragment.getMapAsync(this)

        // These views get the activity as their click listener, and onClick dispatches on their
        // ids.
        ivBack = findViewById(R.id.ivBack)
        ivMe = findViewById(R.id.ivMe)

        ivMe.setOnClickListener(this)

        ivBack.setOnClickListener(this)

        btnProceed = findViewById(R.id.btnProceed)
        btnProceed.setOnClickListener(this)
        ivOffices = findViewById(R.id.ivOffices)
        ivOffices.setOnClickListener(this)
        // The three boundary lists are built here during onCreate, so they exist before onMapReady
        // reads them with !!.
        initializeRCPBounds()
        initializeBangaloreBounds()
        initializeTamilBounds()
    }

    /**
     * Builds 33 points with the last equal to the first, giving 32 distinct vertices. Each call
     * replaces the list; nothing is drawn here.
     */
    private fun initializeRCPBounds() {
        rcpBoundsX = ArrayList()
        rcpBoundsX!!.add(LatLng(19.12462715103438, 73.01607075126925))
        rcpBoundsX!!.add(LatLng(19.12333815911445, 73.01613847402639))
        rcpBoundsX!!.add(LatLng(19.12099383548496, 73.01623606096008))
        rcpBoundsX!!.add(LatLng(19.11931599068612, 73.01656175759999))
        rcpBoundsX!!.add(LatLng(19.11935667015677, 73.01690842287833))
        rcpBoundsX!!.add(LatLng(19.12085326815661, 73.01803736836284))
        rcpBoundsX!!.add(LatLng(19.12250695480809, 73.0193126392034))
        rcpBoundsX!!.add(LatLng(19.12267922043937, 73.0199137284596))
        rcpBoundsX!!.add(LatLng(19.12289752808079, 73.02067326130276))
        rcpBoundsX!!.add(LatLng(19.12353039859753, 73.02097815165972))
        rcpBoundsX!!.add(LatLng(19.12424310664587, 73.02056475736656))
        rcpBoundsX!!.add(LatLng(19.12494524885091, 73.0188581098211))
        rcpBoundsX!!.add(LatLng(19.12630048984256, 73.01740907023296))
        rcpBoundsX!!.add(LatLng(19.12798251112289, 73.01740873651859))
        rcpBoundsX!!.add(LatLng(19.12941162538033, 73.01649071870669))
        rcpBoundsX!!.add(LatLng(19.13054036845106, 73.01648239935261))
        rcpBoundsX!!.add(LatLng(19.13379769646769, 73.01640499671761))
        rcpBoundsX!!.add(LatLng(19.13512643527444, 73.01633677982302))
        rcpBoundsX!!.add(LatLng(19.13599502369186, 73.01579977209924))
        rcpBoundsX!!.add(LatLng(19.1358068620004, 73.01469503576371))
        rcpBoundsX!!.add(LatLng(19.13571980560106, 73.01155486968423))
        rcpBoundsX!!.add(LatLng(19.13557698301044, 73.00826186224508))
        rcpBoundsX!!.add(LatLng(19.1354270943416, 73.00477007990878))
        rcpBoundsX!!.add(LatLng(19.13454339283622, 73.0045543454681))
        rcpBoundsX!!.add(LatLng(19.13326224789535, 73.00429753748008))
        rcpBoundsX!!.add(LatLng(19.13147522617386, 73.00414230509863))
        rcpBoundsX!!.add(LatLng(19.1307810964357, 73.00408732400116))
        rcpBoundsX!!.add(LatLng(19.12890738166193, 73.0044076437128))
        rcpBoundsX!!.add(LatLng(19.12696626331344, 73.004944809256))
        rcpBoundsX!!.add(LatLng(19.1252052614152, 73.00535091945103))
        rcpBoundsX!!.add(LatLng(19.12338037138154, 73.00583928054026))
        rcpBoundsX!!.add(LatLng(19.12092825564562, 73.00668495001695))
        rcpBoundsX!!.add(LatLng(19.12462715103438, 73.01607075126925))
    }

    /**
     * Handles the ivMe button: asks OfficeLocator for a fresh fix, stores it, adds a marker there,
     * then centres and zooms to level 16. googleMap must be initialised before the fix arrives.
     */
    private fun locateUserLocation() {
        OfficeLocator.requestCurrentLocation(applicationContext, object : CurrentLocationCallback {
            override fun onLocation(location: Location) {
                userCurrentLocation = location
                val defaultLatLng =
                    LatLng(userCurrentLocation!!.latitude, userCurrentLocation!!.longitude)
                googleMap.addMarker(
                    MarkerOptions().position(defaultLatLng).title("I am Here").icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_mymarker_green)
                    )
                )!!
                // moveCamera centres at once at the current zoom, and animateCamera then eases to
                // zoom 16 on the same point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(defaultLatLng))
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 16f))

            }

        })
    }

    /**
     * Entry point of the location flow from onResume and getUserToken. With permission it fetches
     * a fix at once; otherwise the system dialog's answer arrives in onRequestPermissionsResult,
     * which resumes the flow on grant.
     */
    private fun setCurrentLocationOnMap() {
        if (OfficeLocator.hasLocationPermission(applicationContext)) {
            fetchCurrentLocation()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUESTLOCATION
            )
        }
    }

    /**
     * 11 points, the last equal to the first, giving 10 distinct vertices. This only builds the
     * list; onMapReady draws it.
     */
    fun initializeBangaloreBounds() {
        // A new list on every call; onMapReady draws it with drawBoundary but does not keep its
        // result unless this boundary is the one chosen there.
        bangaloreBoundsX = ArrayList()
        bangaloreBoundsX!!.add(LatLng(12.933454816303712, 77.60113921967232))
        bangaloreBoundsX!!.add(LatLng(12.932821538213725, 77.60099084899016))
        bangaloreBoundsX!!.add(LatLng(12.932283001250536, 77.60094991914683))
        bangaloreBoundsX!!.add(LatLng(12.932189976910998, 77.60171466679778))
        bangaloreBoundsX!!.add(LatLng(12.932211171212604, 77.60248760653836))
        bangaloreBoundsX!!.add(LatLng(12.931855768857242, 77.60258153186595))
        bangaloreBoundsX!!.add(LatLng(12.93162795623848, 77.60374137128474))
        bangaloreBoundsX!!.add(LatLng(12.93228877655657, 77.60409838106756))
        bangaloreBoundsX!!.add(LatLng(12.932973091268266, 77.6041622105999))
        bangaloreBoundsX!!.add(LatLng(12.933286405683237, 77.60274848383038))
        bangaloreBoundsX!!.add(LatLng(12.933454816303712, 77.60113921967232))


    }

    /**
     * 137 points, the last equal to the first, giving 136 distinct vertices. Like
     * initializeBangaloreBounds, this builds the list without drawing it.
     */
    fun initializeTamilBounds() {
        // The ring is passed to drawBoundary unchanged, so the repeated last point is given to
        // drawBoundary exactly as listed.
        tamilBoundsX = ArrayList()
        tamilBoundsX!!.add(LatLng(13.020365, 79.88794924))
        tamilBoundsX!!.add(LatLng(13.02041047, 79.88782265))
        tamilBoundsX!!.add(LatLng(13.02027666, 79.88773872))
        tamilBoundsX!!.add(LatLng(13.02018942, 79.88779539))
        tamilBoundsX!!.add(LatLng(13.01977815, 79.88757312))
        tamilBoundsX!!.add(LatLng(13.01980397, 79.88744228))
        tamilBoundsX!!.add(LatLng(13.01933248, 79.88714624))
        tamilBoundsX!!.add(LatLng(13.01927497, 79.88722732))
        tamilBoundsX!!.add(LatLng(13.01912678, 79.88744572))
        tamilBoundsX!!.add(LatLng(13.01875921, 79.88797478))
        tamilBoundsX!!.add(LatLng(13.01871251, 79.88806036))
        tamilBoundsX!!.add(LatLng(13.01870068, 79.88807973))
        tamilBoundsX!!.add(LatLng(13.01868881, 79.88810168))
        tamilBoundsX!!.add(LatLng(13.01855119, 79.88828472))
        tamilBoundsX!!.add(LatLng(13.0185368, 79.88829132))
        tamilBoundsX!!.add(LatLng(13.01843164, 79.88844611))
        tamilBoundsX!!.add(LatLng(13.01824088, 79.88887531))
        tamilBoundsX!!.add(LatLng(13.01814237, 79.88909607))
        tamilBoundsX!!.add(LatLng(13.01813499, 79.88911751))
        tamilBoundsX!!.add(LatLng(13.01810484, 79.88918294))
        tamilBoundsX!!.add(LatLng(13.01756363, 79.88905453))
        tamilBoundsX!!.add(LatLng(13.01721049, 79.88896784))
        tamilBoundsX!!.add(LatLng(13.01714703, 79.88904991))
        tamilBoundsX!!.add(LatLng(13.01653169, 79.88902849))
        tamilBoundsX!!.add(LatLng(13.0160961, 79.889012))
        tamilBoundsX!!.add(LatLng(13.01594414, 79.88900806))
        tamilBoundsX!!.add(LatLng(13.01576936, 79.88900275))
        tamilBoundsX!!.add(LatLng(13.01566156, 79.88899598))
        tamilBoundsX!!.add(LatLng(13.01546712, 79.88898025))
        tamilBoundsX!!.add(LatLng(13.0152653, 79.88896518))
        tamilBoundsX!!.add(LatLng(13.01525914, 79.88896646))
        tamilBoundsX!!.add(LatLng(13.01510969, 79.88956097))
        tamilBoundsX!!.add(LatLng(13.0150085, 79.88996701))
        tamilBoundsX!!.add(LatLng(13.01498719, 79.8900522))
        tamilBoundsX!!.add(LatLng(13.01496833, 79.89012479))
        tamilBoundsX!!.add(LatLng(13.01478158, 79.89008764))
        tamilBoundsX!!.add(LatLng(13.01478922, 79.89004836))
        tamilBoundsX!!.add(LatLng(13.01479656, 79.89002694))
        tamilBoundsX!!.add(LatLng(13.01486758, 79.88963835))
        tamilBoundsX!!.add(LatLng(13.01486264, 79.8896414))
        tamilBoundsX!!.add(LatLng(13.01488445, 79.88953331))
        tamilBoundsX!!.add(LatLng(13.01489864, 79.88944584))
        tamilBoundsX!!.add(LatLng(13.0150419, 79.88881254))
        tamilBoundsX!!.add(LatLng(13.01513025, 79.88888836))
        tamilBoundsX!!.add(LatLng(13.01525198, 79.88882899))
        tamilBoundsX!!.add(LatLng(13.0152843, 79.88879271))
        tamilBoundsX!!.add(LatLng(13.01542989, 79.88831626))
        tamilBoundsX!!.add(LatLng(13.0157965, 79.88837676))
        tamilBoundsX!!.add(LatLng(13.01584764, 79.88839379))
        tamilBoundsX!!.add(LatLng(13.01587193, 79.88824423))
        tamilBoundsX!!.add(LatLng(13.0158879, 79.88813148))
        tamilBoundsX!!.add(LatLng(13.01590617, 79.88799666))
        tamilBoundsX!!.add(LatLng(13.01589151, 79.88799214))
        tamilBoundsX!!.add(LatLng(13.01586946, 79.88799226))
        tamilBoundsX!!.add(LatLng(13.01570214, 79.8879702))
        tamilBoundsX!!.add(LatLng(13.01565477, 79.88796817))
        tamilBoundsX!!.add(LatLng(13.01548781, 79.88795679))
        tamilBoundsX!!.add(LatLng(13.01542104, 79.88794553))
        tamilBoundsX!!.add(LatLng(13.0153987, 79.88794578))
        tamilBoundsX!!.add(LatLng(13.01535199, 79.88794077))
        tamilBoundsX!!.add(LatLng(13.01528401, 79.88793028))
        tamilBoundsX!!.add(LatLng(13.01526287, 79.88792846))
        tamilBoundsX!!.add(LatLng(13.01524181, 79.8879249))
        tamilBoundsX!!.add(LatLng(13.01515559, 79.88791054))
        tamilBoundsX!!.add(LatLng(13.01507323, 79.88789732))
        tamilBoundsX!!.add(LatLng(13.01498703, 79.88788286))
        tamilBoundsX!!.add(LatLng(13.01490271, 79.88786709))
        tamilBoundsX!!.add(LatLng(13.0148809, 79.8878661))
        tamilBoundsX!!.add(LatLng(13.01481592, 79.88784991))
        tamilBoundsX!!.add(LatLng(13.01476596, 79.88797404))
        tamilBoundsX!!.add(LatLng(13.01469485, 79.887951))
        tamilBoundsX!!.add(LatLng(13.01465922, 79.88793876))
        tamilBoundsX!!.add(LatLng(13.01460368, 79.887921))
        tamilBoundsX!!.add(LatLng(13.01458992, 79.88797056))
        tamilBoundsX!!.add(LatLng(13.01445925, 79.88830995))
        tamilBoundsX!!.add(LatLng(13.01433214, 79.88870524))
        tamilBoundsX!!.add(LatLng(13.01425802, 79.88896811))
        tamilBoundsX!!.add(LatLng(13.01415347, 79.88926356))
        tamilBoundsX!!.add(LatLng(13.01404019, 79.88959963))
        tamilBoundsX!!.add(LatLng(13.01403108, 79.88961975))
        tamilBoundsX!!.add(LatLng(13.01389537, 79.88982638))
        tamilBoundsX!!.add(LatLng(13.01388151, 79.88984037))
        tamilBoundsX!!.add(LatLng(13.01376349, 79.88992914))
        tamilBoundsX!!.add(LatLng(13.01364633, 79.8900186))
        tamilBoundsX!!.add(LatLng(13.0136339, 79.89010312))
        tamilBoundsX!!.add(LatLng(13.01357847, 79.89017092))
        tamilBoundsX!!.add(LatLng(13.01349838, 79.8902042))
        tamilBoundsX!!.add(LatLng(13.01341949, 79.89023118))
        tamilBoundsX!!.add(LatLng(13.01334079, 79.89026298))
        tamilBoundsX!!.add(LatLng(13.01326942, 79.89031178))
        tamilBoundsX!!.add(LatLng(13.01320708, 79.89037236))
        tamilBoundsX!!.add(LatLng(13.01315308, 79.89044584))
        tamilBoundsX!!.add(LatLng(13.01310826, 79.89052634))
        tamilBoundsX!!.add(LatLng(13.01307705, 79.89061222))
        tamilBoundsX!!.add(LatLng(13.01306033, 79.89069942))
        tamilBoundsX!!.add(LatLng(13.01304282, 79.89088843))
        tamilBoundsX!!.add(LatLng(13.01302531, 79.89107744))
        tamilBoundsX!!.add(LatLng(13.01302751, 79.89116926))
        tamilBoundsX!!.add(LatLng(13.01305876, 79.89125203))
        tamilBoundsX!!.add(LatLng(13.01311369, 79.89132956))
        tamilBoundsX!!.add(LatLng(13.01318671, 79.89138002))
        tamilBoundsX!!.add(LatLng(13.01363951, 79.89143223))
        tamilBoundsX!!.add(LatLng(13.01388803, 79.89146135))
        tamilBoundsX!!.add(LatLng(13.0143157, 79.8915061))
        tamilBoundsX!!.add(LatLng(13.01446016, 79.89152963))
        tamilBoundsX!!.add(LatLng(13.01459748, 79.89157099))
        tamilBoundsX!!.add(LatLng(13.01471979, 79.89161152))
        tamilBoundsX!!.add(LatLng(13.01491677, 79.89167096))
        tamilBoundsX!!.add(LatLng(13.01515128, 79.8917255))
        tamilBoundsX!!.add(LatLng(13.01518962, 79.89173182))
        tamilBoundsX!!.add(LatLng(13.01543989, 79.89176952))
        tamilBoundsX!!.add(LatLng(13.01557892, 79.89179088))
        tamilBoundsX!!.add(LatLng(13.01608853, 79.89185116))
        tamilBoundsX!!.add(LatLng(13.01616667, 79.89186246))
        tamilBoundsX!!.add(LatLng(13.0162805, 79.89187946))
        tamilBoundsX!!.add(LatLng(13.01655575, 79.89191402))
        tamilBoundsX!!.add(LatLng(13.01657499, 79.89191846))
        tamilBoundsX!!.add(LatLng(13.0166538, 79.89192911))
        tamilBoundsX!!.add(LatLng(13.01667242, 79.89192805))
        tamilBoundsX!!.add(LatLng(13.01684482, 79.89194701))
        tamilBoundsX!!.add(LatLng(13.01688287, 79.89195138))
        tamilBoundsX!!.add(LatLng(13.01693988, 79.89196097))
        tamilBoundsX!!.add(LatLng(13.01713057, 79.89198651))
        tamilBoundsX!!.add(LatLng(13.01751533, 79.89204545))
        tamilBoundsX!!.add(LatLng(13.01802545, 79.89212338))
        tamilBoundsX!!.add(LatLng(13.01901149, 79.89228124))
        tamilBoundsX!!.add(LatLng(13.01915833, 79.89173047))
        tamilBoundsX!!.add(LatLng(13.01927335, 79.89174552))
        tamilBoundsX!!.add(LatLng(13.01945136, 79.89118344))
        tamilBoundsX!!.add(LatLng(13.01957469, 79.89080327))
        tamilBoundsX!!.add(LatLng(13.01976286, 79.8901838))
        tamilBoundsX!!.add(LatLng(13.01985701, 79.8898675))
        tamilBoundsX!!.add(LatLng(13.01999418, 79.88943264))
        tamilBoundsX!!.add(LatLng(13.02019097, 79.88883394))
        tamilBoundsX!!.add(LatLng(13.02043308, 79.88805863))
        tamilBoundsX!!.add(LatLng(13.02034867, 79.88799155))
        tamilBoundsX!!.add(LatLng(13.020365, 79.88794924))


    }

    /**
     * The lint warning for location permission is suppressed for this callback.
     */
    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from authentication reaches the attendance check; a cancelled camera
        // screen leaves the map as it is.
        if (requestCode == AUTHCODE) {
            if (resultCode == Activity.RESULT_OK) {
                //validate user office or work location or polygon location
                val token = SessionState.token
                // With a null token the safe calls give null, no empType branch matches, and
                // nothing happens. An empType matching none of NF, MO or F is ignored the same
                // way.
                if (token?.response?.empType == getString(R.string.NF)) {
                    doAttendanceForNF(ValsaNix.action)

                } else if (token?.response?.empType == getString(R.string.MO)) {
                    doAttendanceForMO(ValsaNix.action)
                } else if (token?.response?.empType == getString(R.string.F)) {
                    doAttendanceForF(ValsaNix.action)
                }
            }

        } else if (requestCode == REGCODE && resultCode == Activity.RESULT_OK) {
            startActivityForResult(Intent(this, AuthenticationCameraActivity::class.java), AUTHCODE)
        }
    }


    /**
     * Dispatches clicks from the four views wired in init; a null view or an unknown id does
     * nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivMe -> {
                locateUserLocation()
            }
            R.id.ivBack -> finish()
            R.id.btnProceed -> {
                // Without a stored fix, a new one is requested and passed straight to
                // processAttendance. It is not written to userCurrentLocation, so the
                // doAttendanceFor* methods still read that field later.
                if (userCurrentLocation == null) {
                    OfficeLocator.requestCurrentLocation(applicationContext, object : CurrentLocationCallback {
                        override fun onLocation(location: Location) {
                            // ValsaNix.action.toInt() throws NumberFormatException for a
                            // non-integer action, and that exception is raised inside the location
                            // callback.
                            OfficeLocator.processAttendance(context = this@MapActivity, originator = ValsaNix.action.toInt(), location = location,
                                frListener = object : FRListener {
                                    override fun isFrNeeded(frNeeded: Boolean) {
                                        if (frNeeded) {
                                            // A stored reference decides the camera screen:
                                            // authentication when it was uploaded, otherwise
                                            // registration, whose success then chains into
                                            // authentication in onActivityResult. frNeeded false
                                            // launches nothing here.
                                            if (SessionState.token!!.loginFlow.referenceUploaded) {
                                                startActivityForResult(Intent(
                                                    this@MapActivity, AuthenticationCameraActivity::class.java
                                                ), AUTHCODE)
                                            } else {
                                                startActivityForResult(Intent(
                                                    this@MapActivity, RegistrationCameraActivity::class.java
                                                ), REGCODE)
                                            }
                                        }
                                    }
                                })
                        }
                    })
                } else {

                    // ValsaNix.action must parse as an integer here as well.
                    val action = ValsaNix.action.toInt()
                    // Same FRListener handling as the branch above, but using the stored fix.
                    OfficeLocator.processAttendance(context = this, originator = action, location = userCurrentLocation!!, frListener = object : FRListener {
                        override fun isFrNeeded(frNeeded: Boolean) {
                            if (frNeeded) {
                                if (SessionState.token!!.loginFlow.referenceUploaded) {
                                    startActivityForResult(Intent(
                                        this@MapActivity, AuthenticationCameraActivity::class.java
                                    ), AUTHCODE)
                                } else {
                                    startActivityForResult(Intent(
                                        this@MapActivity, RegistrationCameraActivity::class.java
                                    ), REGCODE)
                                }


                            }
                        }

                    })
                }

            }
            // true makes getUserOffices store the response without drawing; isActive is cleared
            // right after the request is queued, before any response arrives.
            R.id.ivOffices -> {
                getUserOffices(true)
                SessionState.isActive = false

            }
        }
    }


    /**
     * Initialize the views and setup the map and map object
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 21 and above, the status bar draws its own background in the app colour; older
        // versions keep the default bar.
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val w: Window = window
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            w.statusBarColor = resources.getColor(R.color.color_app_sdk)
        }

        // The layout must be inflated before init, because init looks up the map fragment and
        // views by id.
        setContentView(R.layout.activity_map)
        init()

    }

    override fun onDestroy() {
        super.onDestroy()
        OfficeLocator.clearState()
    }

    /**
     * Runs once when getMapAsync delivers the map and again for each fix from
     * fetchCurrentLocation. Without a location it only sets padding and map type. With one, each
     * call adds another marker and another set of boundaries to the map.
     */
    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map

        // The 100-pixel bottom padding moves the map controls and the camera's centre up by that
        // inset.
        googleMap.setPadding(0, 0, 0, 100)

        this.googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL

        if (userCurrentLocation != null) {
            val defaultLatLng = LatLng(userCurrentLocation!!.latitude, userCurrentLocation!!.longitude)
            googleMap.addMarker(
                MarkerOptions().position(defaultLatLng).title("I am Here").icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.ic_mymarker_green)
                )
            )!!
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(defaultLatLng))
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 16f))
            // Draws all three boundaries (the rcp one twice) and first stores the rcp polygon; the
            // branch below draws one boundary again and overwrites SessionState.polygon.
            SessionState.polygon = OfficeLocator.drawBoundary(applicationContext, rcpBoundsX!!, googleMap)
            OfficeLocator.drawBoundary(applicationContext, bangaloreBoundsX!!, googleMap)
            OfficeLocator.drawBoundary(applicationContext, tamilBoundsX!!, googleMap)
            OfficeLocator.drawBoundary(applicationContext, rcpBoundsX!!, googleMap)
            // Offices are requested only while SessionState has no POI response, so later calls
            // neither fetch nor redraw them.
            if (SessionState.poiResponse == null) {
                getUserOffices(false)
            }

            // SessionState.token must be set here; the ids compared are string resources. The rcp
            // boundary is chosen for its work location id or for either of the two listed employee
            // ids.
            if (SessionState.token!!.response.workLocationId.equals(getString(R.string.rcp_poi_id)) ||
                SessionState.token!!.response.empId.equals(getString(R.string.RCP_FO)) ||
                SessionState.token!!.response.empId.equals(getString(R.string.RCP_SHQ))) {
                // The !! throws if drawBoundary returns null; the default branch below stores a
                // null instead, which the doAttendanceFor* methods treat as outside.
                SessionState.polygon = OfficeLocator.drawBoundary(applicationContext, rcpBoundsX!!, googleMap)!!
                isPolygonDrawn = true
            } else if (SessionState.token!!.response.workLocationId.equals(getString(R.string.IBC_poi_id)) ||
                SessionState.token!!.response.empId.equals(getString(R.string.IBC2_poi_id))) {
                SessionState.polygon = OfficeLocator.drawBoundary(applicationContext, bangaloreBoundsX!!, googleMap)!!
                isPolygonDrawn = true
            } else if (SessionState.token!!.response.workLocationId.equals(getString(R.string.TAMIL_poi_id))) {
                SessionState.polygon = OfficeLocator.drawBoundary(applicationContext, tamilBoundsX!!, googleMap)!!
                isPolygonDrawn = true
            } else {
                // Any other user falls back to the rcp boundary.
                SessionState.polygon = OfficeLocator.drawBoundary(applicationContext, rcpBoundsX!!, googleMap)
                isPolygonDrawn = true
            }

        }


    }


    /**
     * Handles the location permission response
     */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only REQUESTLOCATION results are handled; other request codes pass through untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUESTLOCATION) {
            // Android delivers empty result arrays when the request is interrupted, so emptiness
            // is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (OfficeLocator.hasLocationPermission(applicationContext)) {
                    fetchCurrentLocation()
                }
            } else {
                // After a denial the map stays without a location until a later resume asks again.
                Toast.makeText(this, getString(R.string.permision_denied), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * handle on resume if the gps is enabled
     * else request user to enable location
     *
     */
    override fun onResume() {
        // Runs on every return to the screen, including coming back from the camera screens and
        // the GPS dialog, so the token and location flow restarts each time.
        super.onResume()
        when {
            OfficeLocator.isGpsEnabled(applicationContext) -> {
                if (SessionState.token == null) {
                    // getUserToken starts the location flow itself on success, so
                    // setCurrentLocationOnMap is not called here as well.
                    getUserToken()
                    // Shown after the request is queued; it is hidden in the token callbacks and
                    // again in fetchCurrentLocation when the fix arrives.
                    LoadingIndicator.show(this@MapActivity)
                } else {
                    setCurrentLocationOnMap()
                }
            }
            else -> {
                // With GPS off, only the dialog is shown; nothing further runs until the next
                // resume finds GPS enabled.
                FennoVio.showGpsDialog(this)
            }
        }
    }

    /**
     * Reached only from setCurrentLocationOnMap and onRequestPermissionsResult after a permission
     * check, which is why the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    private fun fetchCurrentLocation() {
        OfficeLocator.requestCurrentLocation(applicationContext, object : CurrentLocationCallback {
            override fun onLocation(location: Location) {
                userCurrentLocation = location
                // This is the only place outside the map SDK that calls onMapReady. A call from
                // getMapAsync before any location is known only sets padding and map type. The
                // marker, camera and boundaries are drawn when this call re-enters with
                // userCurrentLocation set, or, for a fix that comes before the map, when
                // getMapAsync delivers it.
                if (::googleMap.isInitialized) onMapReady(googleMap)
                // Hides the indicator left by the token flow or by an office request still in
                // progress.
                LoadingIndicator.hide()
            }

        })
    }


}
