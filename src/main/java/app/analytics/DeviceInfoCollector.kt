/*
 * Holds the app version, set once, and reads device, display and network state on each call. It
 * writes these into an event's property map under the EventsInfo keys. Both network methods share
 * one ConnectivityManager lookup.
 */
package app.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import com.galsavik.media.analyticslib.data.model.EventsInfo

/** The device and app details that the analytics library adds to its events. */
object DeviceInfoCollector {
    /**
     * Until setAppVersion runs, events carry an empty version name and the version code "0".
     */
    private var versionName = ""
    private var versionCode = 0

    fun setAppVersion(versionName: String, versionCode: Int) {
        this.versionName = versionName
        this.versionCode = versionCode
    }

    /**
     * An absent id gives an empty string rather than null.
     */
    @SuppressLint("HardwareIds")
    private fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The device id with the current time, Base64-encoded: a new value on every call. */
    fun getEncodedDeviceId(context: Context): String =
        Base64.encodeToString("${deviceId(context)}:${System.currentTimeMillis()}".toByteArray(), Base64.NO_WRAP)

    /**
     * Overwrites any values already under these keys. Orientation is the Configuration constant as
     * text, e.g. "1" for portrait. Network type is the active network's type name, or empty when
     * there is none.
     */
    fun addDeviceProperties(context: Context, properties: HashMap<String, String>) {
        val metrics = context.resources.displayMetrics
        properties[EventsInfo.KEY_APP_VERSION_NAME] = versionName
        properties[EventsInfo.KEY_APP_VERSION_CODE] = versionCode.toString()
        properties[EventsInfo.KEY_OS_VERSION] = Build.VERSION.RELEASE
        properties[EventsInfo.KEY_DEVICE_ID] = deviceId(context)
        properties[EventsInfo.KEY_MANUFACTURER] = Build.MANUFACTURER
        properties[EventsInfo.KEY_MODEL] = Build.MODEL
        properties[EventsInfo.KEY_PLATFORM] = "android"
        properties[EventsInfo.KEY_RESOLUTION] = "${metrics.widthPixels}x${metrics.heightPixels}"
        properties[EventsInfo.KEY_ORIENTATION] = context.resources.configuration.orientation.toString()
        properties[EventsInfo.KEY_NETWROK_TYPE] = connectivity(context).activeNetworkInfo?.typeName ?: ""
    }

    /**
     * Returns false when there is no active network as well as when the network is not connected.
     */
    fun isNetworkConnected(context: Context): Boolean =
        connectivity(context).activeNetworkInfo?.isConnected == true

    private fun connectivity(context: Context) =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
