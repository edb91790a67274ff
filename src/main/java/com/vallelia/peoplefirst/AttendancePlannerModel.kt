/*
 * Holds one day's attendance figures. AttendanceManager reads only the punch times, the date and
 * the shift time.
 */
package com.vallelia.peoplefirst

import androidx.annotation.Keep

@Keep
data class AttendancePlannerModel(
    val punchIn: String,
    val punchOut: String,
    val weeeklyHrs: Double,
    val shortfallHrs: Double,
    val absentDaysforCurrentLastMonth: Double,
    val totalHrsForWeek: Double,
    val date: String,
    val shiftTime: String,
    val userType: String
)
