package com.vallelia.peoplefirst

import androidx.annotation.Keep
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Keep
object RetrofitInstance {
    /**
     * This is a getter, so each read builds a new client. Only the lazy api reads it.
     */
    private val httpClient: OkHttpClient
        get() {
            val okHttpClient = OkHttpClient.Builder()
            
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)

            okHttpClient.addInterceptor(loggingInterceptor)
            return okHttpClient.build()
        }


    /**
     * Built on first access and reused after that.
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
