/*
 * Request body sent to the attendance planner endpoint.
 */
package com.vallelia.peoplefirst

import androidx.annotation.Keep

@Keep
data class AttendancePlannerRequest(
    val BU: String,
    val param: String
)
{
    // Does nothing.
    fun fetchData() {
    }
}
