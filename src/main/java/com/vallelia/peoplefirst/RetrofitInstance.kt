/*
 * Builds the Retrofit client for AttendancePlannerApi once, on first access of api. The base URL
 * comes from the "server.url" system property, with a fallback. The OkHttp client logs full
 * request and response bodies only when the app is debuggable.
 */
package com.vallelia.peoplefirst

import android.content.pm.ApplicationInfo
import androidx.annotation.Keep
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Keep
object RetrofitInstance {
    /**
     * A new client is built on each read of this getter; the lazy api below reads it once.
     */
    private val httpClient: OkHttpClient
        get() {
            val okHttpClient = OkHttpClient.Builder()
            
            // Headers and bodies (the Cookie among them) are logged in a debuggable build only.
            val loggingInterceptor = HttpLoggingInterceptor()
            // The infix and binds tighter than !=, so this is (flags and FLAG_DEBUGGABLE) != 0. It
            // needs MainApplication to exist already.
            val debuggable = MainApplication.applicationContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            loggingInterceptor.setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

            okHttpClient.addInterceptor(loggingInterceptor)
            return okHttpClient.build()
        }


    /**
     * By default, lazy is synchronised, so concurrent first accesses still build only one
     * instance.
     */
    val api: AttendancePlannerApi by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("server.url", "https://attendance.example"))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AttendancePlannerApi::class.java)
    }
}
