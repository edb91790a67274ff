/*
 * Holds one employee's read-only shift times and punch-in and punch-out details, with contact data
 * and an image URL.
 */
package networking.pojo

/**
 * Every field is a non-null String, so coordinates and times are kept as text, not as numbers or
 * clock values.
 */
data class TeamViewResponseVO(
    val dayType: String,
    val domainId: String,
    val emailId: String,
    val empId: String,
    val empType: String,
    val employeeImageUrl: String,
    val hrPinCode: String,
    val mobileNumber: String,
    val name: String,
    val punchInAddress: String,
    val punchInLat: String,
    val punchInLon: String,
    val punchInTime: String,
    val punchOutAddress: String,
    val punchOutLat: String,
    val punchOutLon: String,
    val punchOutTime: String,
    val shiftEndTime: String,
    val shiftStartTime: String,
    val workLocationId: String
)
