/*
 * Started service that relays geofence status. When the start intent has extras, it rebroadcasts
 * the officeDetails and GeoFenseStatus strings within this app, then hands the status to a reader
 * class found by name through reflection.
 */
package geofence

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

class GeoFenseService:Service() {

    override fun onBind(intent: Intent?): IBinder? {
       return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(intent?.extras!=null){
            var broadIntent = Intent("com.jiomheersdk.GEOFENSE");
            broadIntent.setPackage(packageName)
            broadIntent.putExtra("officeDetails",intent?.getStringExtra("officeDetails"));
            broadIntent.putExtra("GeoFenseStatus",intent?.getStringExtra("GeoFenseStatus"));
            sendBroadcast(broadIntent)
            try {
                // A missing class or method throws here and is only printed; by then the broadcast
                // has already gone out.
                val readerClass = Class.forName("com.jiomhereprosdk.GeoFensReader")
                val readerInstance = readerClass.newInstance()
                val onGeoFensDataReceivedMethod = readerClass.getMethod(
                    "onGeoFensDataReceived",
                    Context::class.java, String::class.java
                )
                onGeoFensDataReceivedMethod.invoke(readerInstance, applicationContext, intent?.getStringExtra("GeoFenseStatus"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


          // Runs whether or not extras were present; START_NOT_STICKY keeps the service from being
          // restarted if it is killed.
          stopSelf()

        return START_NOT_STICKY

    }
}
