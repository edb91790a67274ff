/*
 * Turns a geofence enter or exit event into an attendance step. onGeoFensDataReceived reads the
 * last known GPS and network fixes, keeps the more accurate one and passes it to
 * ValsaNix.isLocationInsideRCP. The answer comes back through a callback. For an "EXIT" event,
 * that callback starts a GlobalScope coroutine that fetches the attendance planner. A non-null
 * model goes to AttendanceManager.checkPunchStatus, and a null one falls back to
 * showDefaultNotification, which builds the title and the action code from the officeDetails JSON.
 */
package com.vallelia.peoplefirst

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import valsanix.ValsaNix
import networking.pojo.IsLocationInsideRCP
import org.json.JSONObject
import unnamed.AttendancePlannerFetcher

/**
 * Handles a geofence event: takes the last known fixes, asks ValsaNix whether the point is inside,
 * then passes the attendance record to AttendanceManager or posts a notification.
 */
@Keep
class GeoFensReader {

    val TAG =  "GeoFensReader"

    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * Last fix for each provider. A null from getLastKnownLocation leaves the old value in place,
     * so on a reused instance these can still hold a fix from an earlier event.
     */
    private var locationByGps: Location? = null
    private var locationByNetwork: Location? = null
    private var currentLocation: Location? = null

    /**
     * value must be a JSON object with "name" and "fullAddress", or JSONObject throws. Any userStatus
     * other than "ENTER" gives an "Exited" title and action "2".
     */
    fun showDefaultNotification(context : Context, userStatus: String, value: String){
        val obj = JSONObject(value)
        // Example: userStatus "ENTER" with name "HQ" gives "Entered HQ", and "EXIT" with the same
        // name gives "Exited HQ".
        val title = (if(userStatus == "ENTER"){"Entered"} else{"Exited"})+" "+obj.get("name")
        val message = obj.get("fullAddress").toString()
        NotificationService(context).showNotification(
            title,
            message,
            when {
                // The code is taken from the title built above: "Entered HQ" matches "Enter" and
                // gives "1", and "Exited HQ" gives "2". MainActivity's onResume and onNewIntent
                // act only on these two values when the notification is tapped.
                title.contains("Enter") -> "1"
                title.contains("Exit") -> "2"
                else -> ""
            }
        )
    }

    fun onGeoFensDataReceived(context: Context, userStatus: String, officeDetails: String){
        Log.d("GeoFensReader", "onGeoFensDataReceived : $userStatus - $officeDetails")
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either fine or coarse permission is enough to read the fixes. With neither, the fields
        // keep whatever an earlier call stored.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let {
                locationByGps = it
            }
            locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)?.let {
                locationByNetwork = it
            }
        }

        val gpsLocation = locationByGps
        val networkLocation = locationByNetwork
        // Nothing happens unless both providers have a fix. Accuracy is a radius in metres, so the
        // smaller value wins: GPS at 12 m against network at 40 m picks GPS, and on a tie the
        // network fix is used.
        if (gpsLocation != null && networkLocation != null) {
            currentLocation = if (gpsLocation.accuracy < networkLocation.accuracy)
                gpsLocation else networkLocation
            currentLocation?.let {
                latitude = it.latitude
                longitude = it.longitude
            }
            // The inside/outside answer is not returned here; it arrives later in checkLocation.
            ValsaNix.isLocationInsideRCP(
                currentLocation!!, object : IsLocationInsideRCP {
                    @SuppressLint("SetTextI18n", "SimpleDateFormat")
                    override fun checkLocation(isLocationInside : Boolean) {
                        // Only userStatus "EXIT" leads on to the planner fetch; an "ENTER" event
                        // ends after the location check.
                        if(userStatus == "EXIT" && (isLocationInside||!isLocationInside)) {
                            Log.d("GeoFensReader", "checklocation - $isLocationInside")
                                // Using Coroutines to perform asynchronous task
                                GlobalScope.launch {
                                    // fetch() runs inside the coroutine. A null result means no
                                    // planner was found, and the plain exit notification is shown
                                    // instead.
                                    val attendanceModel = AttendancePlannerFetcher().fetch()
                                    // officeDetails must be JSON with a "name" key; otherwise the
                                    // parse or get throws inside the coroutine, and neither the
                                    // punch check nor the notification runs.
                                    val officeJson  = JSONObject(officeDetails)
                                    val locationState = if(userStatus == "ENTER"){"Inside"} else{"Outside"}
                                    val officeName = officeJson.get("name").toString()

                                    if (attendanceModel != null) {
                                        Log.d(TAG, "onGeoFensDataReceived: ${attendanceModel.date}")
                                        Log.d(TAG, "onGeoFensDataReceived: ${attendanceModel.punchIn}")
                                        Log.d(TAG, "onGeoFensDataReceived: ${attendanceModel.punchOut}")
                                        Log.d(TAG, "onGeoFensDataReceived: ${attendanceModel.shiftTime}")

                                        //Function to check punch status
                                        AttendanceManager.checkPunchStatus(attendanceModel, context)
                                    } else {
                                       showDefaultNotification(context, userStatus,officeDetails)
                                    }
                                }
                        }

                    }
                })//isLocationInsideRCP
        }

    }//onGeoFensDataReceived
}
