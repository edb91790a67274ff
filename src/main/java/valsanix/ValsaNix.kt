/*
 * Acts as a singleton entry point that stores the caller's environment, app id, token and
 * listeners in shared fields, then drives location, token and office lookups through OfficeLocator
 * and APIHelper. Most public calls first overwrite the shared fields and call
 * DeviceInfoHelper.initialize. They then obtain a user token, and only on token success go on to
 * the office request or the face-registration screen. Results reach the caller through the
 * listener passed in, or, for registration, through the yourInterface field. Because every call
 * writes the same fields, whichever call ran last decides the environment, appId and token in
 * effect.
 */
package valsanix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location

import com.google.android.gms.maps.model.LatLng

import app.session.SessionState

import aldaDex.frclasses.RegistrationUserCameraActivity

import listeners.AttendanceListener
import listeners.OfficeListener
import listeners.RequestListener
import listeners.TokenStatusListener
import listeners.WhereAMIListener

import networking.APIHelper
import networking.pojo.CustomPOIResponse
import networking.pojo.IsLocationInsideRCP
import networking.pojo.RegisterFRResponse

import utils.DeviceInfoHelper
import attendance.OfficeLocator

import callbacks.CurrentLocationCallback

object ValsaNix {
    internal var environment: String = ""
    internal var appId: String = ""
    /**
     * Written by openMHere, getToken, whereAMI, doRegisterFR, getOffices and getOfficesDetails, so
     * the most recent of these calls wins.
     */
    internal var token: String = ""
    /**
     * Set only by openMHere; no other shown entry point touches it.
     */
    internal var action: String = ""
    internal var listener: RequestListener? = null
    internal var requestListener: RequestListener? = null
    /**
     * Replaced by doRegisterFR just before the camera activity starts, so a later registration
     * call redirects any pending result to its own callback.
     */
    var yourInterface: RegisterFRResponse? = null

    /**
     * Returns requestListener, the value stored by init, not the listener field.
     */
    fun getListener(): RequestListener? {
        return requestListener
    }

    /**
     * The attendance listener is kept in SessionState rather than in this object.
     */
    fun attendanceResult(attendanceListener: AttendanceListener) {
        SessionState.listener = attendanceListener
    }

    fun init(requestListener: RequestListener) {
        this.requestListener = requestListener
    }

    /**
     * Makes no network call: it only stores the four values and then initializes device info, in
     * that order.
     */
    fun openMHere(environment: String, appId: String, token: String, action: String) {
        this.environment = environment
        this.appId = appId
        this.token = token
        this.action = action
        DeviceInfoHelper.initialize()
    }

    /**
     * Despite returning nothing, this stores the token, replacing the value any earlier entry
     * point set.
     */
    fun getToken(token: String) {
        this.token = token
    }

    /**
     * Finds nearby offices for the current position by chaining four asynchronous steps: device
     * checks, a location fix, a token request and an office query. A non-empty nearby list goes to
     * whereAMIListener.onSuccess, and an empty one falls back to an address validation call.
     */
    fun whereAMI(
        context: Context,
        appId: String,
        environment: String,
        token: String,
        whereAMIListener: WhereAMIListener
    ) {
        this.token = token
        this.appId = appId
        this.environment = environment
        DeviceInfoHelper.initialize()
        // GPS is checked before permission, and a location fix is requested only when both checks
        // pass.
        if (!OfficeLocator.isGpsEnabled(context)) {
            OfficeLocator.logDebug(context, "Kindly Enabled the GPS")
            return
        } else if (!OfficeLocator.hasLocationPermission(context)) {
            OfficeLocator.logDebug(context, "Kindly Enabled the GPS")
            return
        } else {
            OfficeLocator.requestCurrentLocation(context, object : CurrentLocationCallback {
                override fun onLocation(location: Location) {
                    // The token is requested only after a fix arrives, so the office query uses
                    // that same captured location.
                    APIHelper.getUserTokenWithoutProgress(context, object :TokenStatusListener {
                        override fun tokenSuccessful(success: Boolean) {
                           if (success) {
                               // The "5000" sits in the argument position where getOfficesDetails
                               // passes its radius parameter.
                               APIHelper.getOffices(
                                   "5000",
                                   context,
                                   location,
                                   object : OfficeListener {
                                       override fun officeList(response: CustomPOIResponse?) {
                                           // The response is placed in SessionState only for the
                                           // getOfficesNearby call and cleared right after, so
                                           // later reads of poiResponse see null.
                                           SessionState.poiResponse = response
                                           var list = OfficeLocator.getOfficesNearby(location)
                                           SessionState.poiResponse = null
                                           if (list.isNotEmpty()) {
                                               whereAMIListener.onSuccess(list)
                                           } else {
                                               // With no nearby offices, the same location and
                                               // listener are handed to
                                               // APIHelper.validateAPIAddress instead of reporting
                                               // an empty list.
                                               APIHelper.validateAPIAddress(
                                                   context,
                                                   location,
                                                   whereAMIListener
                                               )
                                           }
                                       }
                                   })
                           } else {
                               OfficeLocator.logDebug(context, "Token not genrated")
                           }
                        }
                    })
                }
            })
        }
    }

    /**
     * Starts face registration after obtaining a user token. The caller's registerFRResponse
     * receives either a direct answer or, when the camera screen opens, whatever is later passed
     * to yourInterface.
     */
    fun doRegisterFR(
        context: Activity,
        appID: String,
        env: String,
        token: String,
        isDirectCamera: Boolean,
        registerFRResponse: RegisterFRResponse
    ) {
        appId = appID
        this.environment = env
        this.token = token
        DeviceInfoHelper.initialize()
        APIHelper.getUserToken(context, object : TokenStatusListener {
            override fun tokenSuccessful(success: Boolean) {
                if (success) {
                    // Direct-camera mode always opens the camera, without looking at whether a
                    // reference was already uploaded.
                    if (isDirectCamera) {
                        yourInterface = object : RegisterFRResponse {
                            override fun onFrResponse(isSucess: Boolean, response: String) {
                                registerFRResponse.onFrResponse(isSucess, response)
                            }
                        }
                        context.startActivity(
                            Intent(
                                context,
                                RegistrationUserCameraActivity::class.java
                            )
                        )
                    } else {
                        // The null-safe chain treats a missing token or loginFlow as not uploaded,
                        // which leads to the camera path.
                        val isUpload = SessionState.token?.loginFlow?.referenceUploaded ?: false
                        if (isUpload) {
                            // An already uploaded reference is reported as success at once and no
                            // activity is started.
                            registerFRResponse.onFrResponse(true, "User Registered Successful")
                        } else {
                            // The wrapper is stored before startActivity so that it is in place
                            // before the camera screen can produce a result.
                            yourInterface = object : RegisterFRResponse {
                                override fun onFrResponse(isSucess: Boolean, response: String) {
                                    registerFRResponse.onFrResponse(isSucess, response)
                                }
                            }
                            context.startActivity(
                                Intent(
                                    context,
                                    RegistrationUserCameraActivity::class.java
                                )
                            )
                        }
                    }
                } else {
                    // A failed token request is reported as false with a fixed message, and no
                    // activity is started.
                    registerFRResponse.onFrResponse(false, "Registration issue")
                }
            }
        })
    }

    /**
     * Builds a fresh list on every call. The final point repeats the first, so the polygon ring is
     * closed explicitly rather than left to the point-in-polygon routine.
     */
    private fun initializeRCPBounds(): ArrayList<LatLng> {
        val rcpBounds = arrayListOf<LatLng>()

        // Define the RCP polygon boundaries using latitude and longitude values
        rcpBounds.add(LatLng(19.12462715103438, 73.01607075126925))
        rcpBounds.add(LatLng(19.12333815911445, 73.01613847402639))
        rcpBounds.add(LatLng(19.12099383548496, 73.01623606096008))
        rcpBounds.add(LatLng(19.11931599068612, 73.01656175759999))
        rcpBounds.add(LatLng(19.11935667015677, 73.01690842287833))
        rcpBounds.add(LatLng(19.12085326815661, 73.01803736836284))
        rcpBounds.add(LatLng(19.12250695480809, 73.0193126392034))
        rcpBounds.add(LatLng(19.12267922043937, 73.0199137284596))
        rcpBounds.add(LatLng(19.12289752808079, 73.02067326130276))
        rcpBounds.add(LatLng(19.12353039859753, 73.02097815165972))
        rcpBounds.add(LatLng(19.12424310664587, 73.02056475736656))
        rcpBounds.add(LatLng(19.12494524885091, 73.0188581098211))
        rcpBounds.add(LatLng(19.12630048984256, 73.01740907023296))
        rcpBounds.add(LatLng(19.12798251112289, 73.01740873651859))
        rcpBounds.add(LatLng(19.12941162538033, 73.01649071870669))
        rcpBounds.add(LatLng(19.13054036845106, 73.01648239935261))
        rcpBounds.add(LatLng(19.13379769646769, 73.01640499671761))
        rcpBounds.add(LatLng(19.13512643527444, 73.01633677982302))
        rcpBounds.add(LatLng(19.13599502369186, 73.01579977209924))

        rcpBounds.add(LatLng(19.1358068620004, 73.01469503576371))
        rcpBounds.add(LatLng(19.13571980560106, 73.01155486968423))
        rcpBounds.add(LatLng(19.13557698301044, 73.00826186224508))
        rcpBounds.add(LatLng(19.1354270943416, 73.00477007990878))
        rcpBounds.add(LatLng(19.13454339283622, 73.0045543454681))
        rcpBounds.add(LatLng(19.13326224789535, 73.00429753748008))
        rcpBounds.add(LatLng(19.13147522617386, 73.00414230509863))
        rcpBounds.add(LatLng(19.1307810964357, 73.00408732400116))
        rcpBounds.add(LatLng(19.12890738166193, 73.0044076437128))
        rcpBounds.add(LatLng(19.12696626331344, 73.004944809256))
        rcpBounds.add(LatLng(19.1252052614152, 73.00535091945103))
        rcpBounds.add(LatLng(19.12338037138154, 73.00583928054026))
        rcpBounds.add(LatLng(19.12092825564562, 73.00668495001695))
        rcpBounds.add(LatLng(19.12462715103438, 73.01607075126925))
        return rcpBounds
    }

    /**
     * Unlike whereAMI, this uses the caller-supplied location and performs no GPS or permission
     * checks. The office response, including null, is passed to officeListener unchanged and
     * unfiltered.
     */
    fun getOffices(
        context: Context,
        environment: String,
        appId: String,
        token: String,
        location: Location,
        officeListener: OfficeListener
    ) {
        this.token = token
        this.appId = appId
        this.environment = environment
        DeviceInfoHelper.initialize()
        APIHelper.getUserToken(context, object : TokenStatusListener {
            override fun tokenSuccessful(success: Boolean) {
                if (success) {
                    APIHelper.getOffices(
                        "5000",
                        context,
                        location,
                        object : OfficeListener {
                            override fun officeList(response: CustomPOIResponse?) {
                                officeListener.officeList(response)
                            }
                        })
                }
            }
        })
    }

    /**
     * Follows the same check, location, token and query chain as whereAMI, but with the caller's
     * radius. It returns the raw office response rather than a nearby list, and it reports device
     * problems through officeListener.
     */
    fun getOfficesDetails(
        context: Context,
        environment: String,
        appId: String,
        token: String,
        radius: String,
        officeListener: OfficeListener
    ) {
        this.token = token
        this.appId = appId
        this.environment = environment
        DeviceInfoHelper.initialize()
        if (!OfficeLocator.isGpsEnabled(context)) {
            OfficeLocator.logDebug(context, "Kindly Enabled the GPS")
            // GPS off is answered with a CustomPOIResponse carrying code SDK0001, so the caller
            // gets a result instead of silence.
            officeListener.officeList(CustomPOIResponse(null, "SDK0001", null, ""))
            return
        } else if (!OfficeLocator.hasLocationPermission(context)) {
            // Missing location permission is answered with code SDK0002, which lets callers tell
            // the two device failures apart.
            officeListener.officeList(CustomPOIResponse(null, "SDK0002", null, ""))
            OfficeLocator.logDebug(context, "dont have permission")
            return
        } else {
            OfficeLocator.requestCurrentLocation(context, object : CurrentLocationCallback {
                override fun onLocation(location: Location) {
                    APIHelper.getUserTokenWithoutProgress(context, object :TokenStatusListener {
                        override fun tokenSuccessful(success: Boolean) {
                            if (success) {
                                APIHelper.getOffices(
                                    radius,
                                    context,
                                    location,
                                    object : OfficeListener {
                                        override fun officeList(response: CustomPOIResponse?) {
                                            officeListener.officeList(response)
                                        }
                                    })
                            }
                        }
                    })
                }
            })
        }
    }

    /**
     * Runs synchronously and rebuilds the boundary list each time. The boolean is delivered
     * through checkLocation rather than returned.
     */
    fun isLocationInsideRCP(location: Location, isLocationIns: IsLocationInsideRCP) {
        val rcpBounds = initializeRCPBounds()

        // Only latitude and longitude are used, so altitude and accuracy of the fix play no part
        // in the result.
        val point = LatLng(location.latitude, location.longitude)
        // Check if the given point is inside the RCP polygon
        val isInsidePolygon =
            OfficeLocator.isPointInPolygonList(point, rcpBounds)

        isLocationIns.checkLocation(isInsidePolygon)
    }
}
