package com.vallelia.peoplefirst

import androidx.annotation.Keep
import i9.z_2
import pc.u_2
import v9.a_2

@Keep
object RetrofitInstance {
    /**
     * This is a getter, so each read builds a new client. Only the lazy api reads it.
     */
    private val httpClient: z_2
        get() {
            val okHttpClient = z_2.a_2()
            
            val loggingInterceptor = a_2()
            loggingInterceptor.c(a_2.a_3.BODY)

            okHttpClient.a(loggingInterceptor)
            return okHttpClient.b()
        }


    /**
     * Built on first access and reused after that.
     */
    val api: AttendancePlannerApi by lazy {
        u_2.b_2()
            .c("https://attendance.example")
            .f(httpClient)
            .a(qc.a_2.f())
            .d()
            .b(AttendancePlannerApi::class.java)
    }
}
