/*
 * Builds an APIServices client on an OkHttpClient that, when pinning is enabled, pins the current
 * environment's host. An interceptor stamps token, platform, app id, device id and app version
 * headers on each request and logs it. Retrofit binds that client to the environment's base URL,
 * delivers callbacks on the main thread, and tries scalars before lenient Gson. Each call builds a
 * fresh client and service, and nothing is cached.
 */
package networking

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.gson.GsonBuilder
import java.io.IOException
import valsanix.ValsaNix
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import app.session.SessionState
import utils.DeviceInfoHelper
import common.GeoDefaults
import attendance.OfficeLocator

object NetworkingHelper {
    /**
     * The context is used only for the main-thread executor and debug logging. The interceptor
     * captures it, so it lives as long as the client.
     */
    fun getInstance(context: Context): APIServices {
        val builder: OkHttpClient.Builder = OkHttpClient.Builder()

        // Pin the current environment's host certificates when pinning is enabled
        if(DeviceInfoHelper.isPinningEnabled()){
            // Each environment lists several pins for one host. OkHttp accepts a connection when
            // any certificate in the verified chain matches any pin for that host, so one pin can
            // change while another still matches. Hosts that are not listed are not pinned.
            val pinner: CertificatePinner? = when(DeviceInfoHelper.environment()) {
                "prod" -> {
                    CertificatePinner.Builder()
                        .add(
                            "api.example",
                            "sha256/uYGlx7g+VAYn39oJmDr47r8vJj80T7Ki43mnEIzK7H0="
                        )
                        .add(
                            "api.example",
                            "sha256/w1VOBTDFSwy783jFy4G6AGFDHkQcvBfbyTuYALzXoZw="
                        )
                        .build()
                }
                "st" -> {
                    CertificatePinner.Builder()
                        .add(
                            "api.st.example",
                            "sha256/tLtSPMSv8jZWKawf1WYYFTYmq1NqPfIfAlqJZDWeVpY="
                        )
                        .add(
                            "api.st.example",
                            "sha256/X/XWhl9aCnO82g8T9Lx+AtgVdrlOCu71/pOSahefnog="
                        )
                        .add(
                            "api.st.example",
                            "sha256/C64Q2piLiZtO3zhtsdQUh4VcAyyPjNaafwTiY3GBDzs="
                        )
                        .build()
                }
                "dev" -> {
                    CertificatePinner.Builder()
                        .add(
                            "api.dev.example",
                            "sha256/X/XWhl9aCnO82g8T9Lx+AtgVdrlOCu71/pOSahefnog="
                        )
                        .add(
                            "api.dev.example",
                            "sha256/etbDbwl/Zp7Rlsx0UN62NItkJqKOT1kTopxmBbmEtu0"
                        )
                        .build()
                }
                "replica" -> {
                    CertificatePinner.Builder()
                        .add(
                            "api.replica.example",
                            "sha256/Q3G6QtXSl55KLKye5pl5zaz5uMxhDZyllvaAHs7FA3o="
                        )
                        .add(
                            "api.replica.example",
                            "sha256/MOwr9UYQEmA0WoWAeBYjOOZop2ItBMtTENfHUFUT+H8="
                        )
                        .add(
                            "api.replica.example",
                            "sha256/wleHTNVWgAToZoSbhG6dZTraknTTFgTPF+FW356OZZ4="
                        )
                        .build()
                }
                else -> null
            }
            builder.certificatePinner(pinner!!)
        }

        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // The token is read on every request, not when the client is built. A token stored
                // in SessionState later therefore still reaches an existing instance, and with no
                // token the header is sent empty.
                val userAuthToken = SessionState.token?.response?.verifiedAccessToken ?: ""
                // header() replaces any same-named header the request already carries.
                val request = chain.request()
                        .newBuilder()
                        .header(GeoDefaults.tokenHeader(), userAuthToken)
                        .header(GeoDefaults.platformHeader(), "A")
                        .header(GeoDefaults.appIdHeader(), ValsaNix.appId)
                        .header(GeoDefaults.deviceIdHeader(), DeviceInfoHelper.deviceId())
                        .header(GeoDefaults.appVersionHeader(), GeoDefaults.appVersion())
                        .build()
                // Logged before proceeding, so calls that later fail are still recorded. Only the
                // method and URL are logged, not the headers.
                OfficeLocator.logDebug(context, "Request :" + request.method + " " + request.url)
                return chain.proceed(request)
            }
        })

        // Retrofit uses the first converter factory that accepts a type, so String bodies and
        // Call<String> results go through scalars and all other types go through Gson. Lenient
        // Gson also accepts slightly malformed JSON.
        return Retrofit.Builder()
                .baseUrl(DeviceInfoHelper.baseUrl())
                .client(builder.build())
                // The callbacks touch views, so they run on the main thread, as Retrofit does on a device.
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .build()
                .create(APIServices::class.java)
    }

}
