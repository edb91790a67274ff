/*
 * Callback handed the mark-in/mark-out response, which may be null.
 */
package listeners

import networking.pojo.MarkInMarkOutResponse

interface AttendanceListener {
    fun onAttendanceMark(markInMarkOutResponse: MarkInMarkOutResponse?)
}
