/*
 * Decides which attendance notification to show from one day's planner data, and picks the portal
 * host. checkPunchStatus joins the day's date with the punch times, then compares either the
 * worked span or the time since an open punch-in against the shift length in hours. It hands fixed
 * titles and messages to NotificationService. With no punch-in it prompts mark-in only from 10:00
 * onward. getBaseUrl stands apart and reads the stored business unit through
 * SharedPreferencesManager.
 */
package com.vallelia.peoplefirst

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@Keep
@RequiresApi(Build.VERSION_CODES.O)
class AttendanceManager {
    companion object {
        private const val TAG = "AttendanceManager"

        fun checkPunchStatus(attendancePlannerModel: AttendancePlannerModel, context: Context) {
            val punchIn = attendancePlannerModel.punchIn
            val punchOut = attendancePlannerModel.punchOut
            val lastDayDate = attendancePlannerModel.date
            var shiftTime = attendancePlannerModel.shiftTime
            if (shiftTime == null) shiftTime = "0.00"
            val punchInDateTime: LocalDateTime?
            val punchOutDateTime: LocalDateTime?
            val formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")

            // An empty time or "00:00" counts as no punch. Otherwise the date and time must
            // together match dd/MM/yyyy HH:mm, or parse throws DateTimeParseException.
            punchInDateTime = if (!punchIn.isNullOrEmpty() && punchIn.isNotEmpty() && punchIn != "00:00")
                LocalDateTime.parse("$lastDayDate $punchIn", formatter)
            else
                null

            punchOutDateTime = if (!punchOut.isNullOrEmpty() && punchOut.isNotEmpty() && punchOut != "00:00")
                LocalDateTime.parse("$lastDayDate $punchOut", formatter)
            else
                null

            // This is read once for the open-day case; the mark-in hour check below reads the
            // clock again.
            val currentDateTime = LocalDateTime.now()

            if (punchInDateTime != null) {
                if (punchOutDateTime != null) {
                    //swiped out for the day.
                    val totalDayDuration = getDifferenceBetweenLocalDates(punchInDateTime, punchOutDateTime)
                    val shiftTimeDuration = computeShiftTimeDuration(shiftTime.toDouble())
                    // A span exactly equal to the shift counts as complete, not short.
                    if (totalDayDuration < shiftTimeDuration) {
                        //Short fall reminder scenario
                        val shortFallDuration = totalDayDuration.toHours().toInt()
                        // The value passed is the hours worked, truncated: 7h50m gives 7.
                        createPushShortFallReminderNotificationData(shortFallDuration, context)
                    } else if (totalDayDuration >= shiftTimeDuration) {
                        //work hours info
                        createPushCompletedWorkHoursInfoNotificationData(context)
                    }
                } else {
                    //not marked out.
                    //Completed work hours reminder.
                    val shiftTimeDuration = computeShiftTimeDuration(shiftTime.toDouble())
                    val duration = getDifferenceBetweenLocalDates(
                        punchInDateTime,
                        currentDateTime
                    )
                    // Exactly the shift length still gets the welcome; only a longer span triggers
                    // the mark-out reminder.
                    if (duration > shiftTimeDuration) {
                        createPushCompletedWorkHoursReminderNotificationData(context)
                    } else if (duration <= shiftTimeDuration) {
                        createPushWelcomeNotificationData(context)
                    }
                }
            } else {
                //not marked in
                if (LocalDateTime.now().hour >= 10) {
                    // The hour is compared on the device clock, so 09:59 shows nothing and 10:00
                    // shows the prompt.
                    createPushMarkInNotificationData(context)
                }
            }
        }

        /**
         * Duration.between is negative when the second time precedes the first.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        private fun getDifferenceBetweenLocalDates(
            punchInDateTime: LocalDateTime?,
            punchOutDateTime: LocalDateTime?
        ) = Duration.between(punchInDateTime, punchOutDateTime)

        private fun computeShiftTimeDuration(shiftTime: Double): Duration {
            // Fractional hours become whole minutes, truncated: 8.5 gives 510 minutes and 8.75
            // gives 525.
            val minutes = (shiftTime * 60).toInt()
            return Duration.ofMinutes(minutes.toLong())
        }

        private fun createPushShortFallReminderNotificationData(
            shortfallHrs: Int,
            context: Context
        ) {
            val title = "Short working hours alert!"
            val message = "You've swiped out of the work location, but your work hours are $shortfallHrs."
            Log.d(TAG, "createPushShortFallReminderNotificationData:")
            NotificationService(context).showNotification(title, message, "")
        }


        private fun createPushMarkInNotificationData(
            context: Context
        ) {
            Log.d(TAG, "createPushMarkInNotificationData: ")
            val title = "Mark-in Attendance"
            val message = "Would you like to mark your attendance or apply leave?"
            // The third argument is "1" here and "2" for the mark-out reminder, and empty for the
            // other notifications.
            NotificationService(context).showNotification(title, message, "1")
    }

        private fun createPushCompletedWorkHoursReminderNotificationData(context: Context) {
            val title = "Mark-out reminder"
            // The text states 9 hours whatever the shift length was.
            val message = "You've successfully completed 9 hours of work, but your attendance is pending."
            Log.d(TAG, "createPushCompletedWorkHoursReminderNotificationData: ")
            NotificationService(context).showNotification(title, message, "2")
        }

        private fun createPushWelcomeNotificationData(
            context: Context
        ) {
            var title = "Welcome"
            val empLocation: String = SharedPreferencesManager.readData("empLocation", "")
            val message =
                "Your attendance has been marked-in successfully. Have a good day :)"

            // With the stored empLocation preference set, the title becomes "Welcome to" followed
            // by that location.
            title = if (empLocation.isNotEmpty()) "$title to $empLocation" else title
            Log.d(TAG, "createPushWelcomeNotificationData: ")
            NotificationService(
                context
            ).showNotification(title, message, "")
        }


        private fun createPushCompletedWorkHoursInfoNotificationData(
            context: Context
        ) {
            val message =
                "You've successfully completed 9 hours of work. Good Night."
            val title = "Mark-out reminder"


            Log.d(TAG, "createPushCompletedWorkHoursInfoNotificationData: ")
            NotificationService(context).showNotification(title, message, "")
        }

        // Picks the host for the stored business unit environment; anything else gets the production host.
        // The setting server.url, when given, points every one of them at that server.
        fun getBaseUrl(pfEnv: String): String {
            System.getProperty("server.url")?.let { return it.trimEnd('/') }
            // When no business unit is stored, the empty default falls through to the production
            // host.
            val requestBaseUrl: String = SharedPreferencesManager.readData("pfBU", "")
            when (requestBaseUrl) {
                "DEV" -> {
                    return "https://dev.portal.example"
                }
                "QA" -> {
                    return "https://qa.portal.example"
                }
                "PPD" -> {
                    return "https://ppd.portal.example"
                }
                else -> return "https://portal.example"
            }
        }
    }


}
