/*
 * Retrofit interface that POSTs an AttendancePlannerRequest to a full URL given per call, sends
 * the cookie as a header and returns an AttendanceResponse.
 */
package com.vallelia.peoplefirst

import androidx.annotation.Keep
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

@Keep
interface AttendancePlannerApi {
    @POST
     fun getAttendancePlanner(@Url url:String,@Body request:AttendancePlannerRequest,@Header("Cookie") Cookie: String):Call<AttendanceResponse>
}
