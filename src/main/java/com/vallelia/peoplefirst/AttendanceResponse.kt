/*
 * Response wrapper pairing a status string with the planner data.
 */
package com.vallelia.peoplefirst

import androidx.annotation.Keep

@Keep
data class AttendanceResponse(val status:String,val result:AttendancePlannerModel)
