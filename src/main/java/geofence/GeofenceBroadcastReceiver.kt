/*
 * Receives the geofence broadcasts set up by GeoFenceSDK and forwards ENTER and EXIT transitions
 * to GeoFensReader.onGeoFensDataReceived through reflection, together with the POI JSON from the
 * intent's "data" extra. Error events are logged and dropped. Any other transition, or a null
 * intent, sends nothing.
 */
package geofence

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.vallelia.peoplefirst.GeoFensReader

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    private fun sendDataToApp(context: Context, action: String, data: String) {
        try {
            val className = "com.vallelia.peoplefirst.GeoFensReader"
            if (className.isEmpty())
                return
            val clazz = GeoFensReader::class.java
            // newInstance needs a public no-argument constructor. Its failure, a missing method,
            // or an exception inside the invoked method (wrapped in InvocationTargetException) is
            // caught and only printed.
            val instance = clazz.newInstance()
            val method = clazz.getMethod(
                "onGeoFensDataReceived",
                Context::class.java,
                String::class.java,
                String::class.java
            )
            method.invoke(instance, context, action, data)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent leaves geofencingEvent null, which skips both the error check and the
        // transition branches.
        val geofencingEvent = intent?.let { GeofencingEvent.fromIntent(it) }
        if (geofencingEvent != null) {
            if (geofencingEvent.hasError()) {
                val errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)

                Log.e(ContentValues.TAG, errorMessage)
                return
            }
        }

        val geofenceTransition = geofencingEvent?.geofenceTransition
        val triggeringGeofences = geofencingEvent?.triggeringGeofences

            if(geofenceTransition==Geofence.GEOFENCE_TRANSITION_ENTER){
                // If the "data" extra is missing or context is null, !! throws here, outside the
                // try in sendDataToApp.
                sendDataToApp(context!!,"ENTER",intent?.extras?.getString("data")!!)
            }else if (geofenceTransition== Geofence.GEOFENCE_TRANSITION_EXIT){
                sendDataToApp(context!!,"EXIT",intent?.extras?.getString("data")!!)

            }
        }



}
